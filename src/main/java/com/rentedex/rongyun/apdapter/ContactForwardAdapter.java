/*
 * Binds each candidate conversation in the forward-target list to a row showing its icon and
 * title. Tapping a row records that conversation as the target in the ContactForwardUtil
 * singleton. It then opens a confirmation dialog previewing the pending message content.
 * Confirming forwards the message and finishes the host screen, but only when the adapter's
 * context is a ContactForwardActivity.
 */
package com.rentedex.rongyun.apdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jrmf360.tools.adapter.ListViewAdapter;
import com.jrmf360.tools.adapter.ViewHolder;
import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.rongyun.activity.ContactForwardActivity;
import com.rentedex.rongyun.utile.ContactForwardUtil;

import java.util.List;

/**
 *
 * key:转发消息适配器
 *
 */
public class ContactForwardAdapter extends ListViewAdapter<UIConversationInfo> {

    /**
     * Kept for image loading, for showing the dialog, and for the activity cast when the user
     * confirms.
     */
    private Context context;

    public ContactForwardAdapter(Context context,List<UIConversationInfo> list){
        super(context,list, R.layout.item_contact_forward);
        this.context = context;
    }

    /**
     * Replaces the list reference the base adapter renders from and redraws. The list is assigned
     * directly rather than copied.
     */
    public void setNewData(List<UIConversationInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    @Override
    public void convert(ViewHolder holder, final UIConversationInfo uiConversationInfo) {
        ImageView item_contact_forward_icon = (ImageView) holder.getView(R.id.item_contact_forward_icon);
        GlideUtils.loadWithSession(context, uiConversationInfo.getIcon().getUrl(), R.drawable.uc_ic_head_img, item_contact_forward_icon,true, true, ImageView.ScaleType.FIT_CENTER);
        // Captured as finals for the click listener created below. Each bind installs a new
        // listener, so a recycled row acts on the conversation most recently bound to it.
        final String id = uiConversationInfo.getC_id();
        final String title =  uiConversationInfo.getTitle();
        TextView item_contact_forward_name = (TextView) holder.getView(R.id.item_contact_forward_name);
        item_contact_forward_name.setText(title);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is set before the dialog opens, so a confirm forwards to this row's
                // conversation and not to one chosen earlier.
                ContactForwardUtil.getInstance().initConversation(id,uiConversationInfo.getSubType(),title);
                CMPDialogUtile.showForwardView(context, uiConversationInfo.getIcon().getUrl(), title, ContactForwardUtil.getInstance().getMessageContent(), new CMPDialogUtil.DilagOnClickButton() {
                    @Override
                    public void buttonOnClick(Dialog dialog, int i) {
                        // Forwarding needs both the positive button code and a MaterialDialog. A
                        // button code of 0 only dismisses, and any other code does nothing here.
                        // If the context is not a ContactForwardActivity, confirming forwards
                        // nothing.
                        if (i == DialogInterface.BUTTON_POSITIVE && dialog instanceof MaterialDialog) {
                            if (context instanceof ContactForwardActivity){
                                ContactForwardUtil.getInstance().forwardMessage((ContactForwardActivity) context);
                                ((ContactForwardActivity) context).finish();
                            }
                        } else if (i == 0) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
