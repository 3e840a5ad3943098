/*
 * Renders shake-win messages as centered, portrait-free notice rows that show who sent the shake.
 * The extra field holds JSON, which may carry userName and userId. When a message is shown, the
 * direction of the row decides between "you sent" text and "received from" text. The list summary
 * has no row direction, so it compares the JSON userId with the current user instead. Missing or
 * unparsable extra falls back to the generic "received" string.
 */
package com.rentedex.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.rongyun.message.ShakeWinMessage;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag turns off the portrait, progress and warning indicators, centers the row, and keeps the
 * sender name out of the summary.
 */
@ProviderTag(messageContent = ShakeWinMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false, showWarning = false)
public class ShakeWinMessageProvider extends IContainerItemProvider.MessageProvider<ShakeWinMessage> {
    class ViewHolder {
        TextView content;
    }

    /**
     * Received messages whose JSON has a non-empty userName show that name followed by a localized
     * suffix, and the early return keeps that text. A null extra, a JSON error or an empty name
     * falls through to the generic received string.
     */
    @Override
    public void bindView(View v, int position, ShakeWinMessage content, UIMessage message) {
        if (content == null)
            return;
        ViewHolder holder = (ViewHolder) v.getTag();
        String extra = content.getExtra();
        //信息来源 自己 或 别人  没有extra默认别人的表现
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.content.setText(R.string.rc_you_send_shake_message);
        } else {
            if (extra != null) {
                try {
                    String userName = new JSONObject(extra).optString("userName");
                    if (!TextUtils.isEmpty(userName)) {
                        String title = userName + AppContext.getInstance().getString(R.string.rc_you_recieve_shake_message_from);
                        holder.content.setText(title);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            holder.content.setText(R.string.rc_you_recieve_shake_message);
        }
    }

    /**
     * optString returns an empty string for a missing key, so the userId comparison does not fail
     * on a null. A missing userName gives just the suffix text. Any exception, including a parse
     * failure, ends in the generic received string.
     */
    @Override
    public Spannable getContentSummary(ShakeWinMessage data) {
        if (data.getExtra() != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(data.getExtra());
                String userId = obj.optString("userId");
                String userName = obj.optString("userName");
                //信息来源 自己 或 别人
                if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                    return new SpannableString(AppContext.getInstance().getString(R.string.rc_you_send_shake_message));
                } else {
                    return new SpannableString(userName + AppContext.getInstance().getString(R.string.rc_you_recieve_shake_message_from));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new SpannableString(AppContext.getInstance().getString(R.string.rc_you_recieve_shake_message));
    }

    /**
     * Tapping only writes a log entry.
     */
    @Override
    public void onItemClick(View view, int position, ShakeWinMessage content, UIMessage message) {
        CMPLog.d("onShakeWinMessageClick");
    }

    /**
     * Long presses do nothing, since this override does not call the base implementation.
     */
    @Override
    public void onItemLongClick(View view, int position, ShakeWinMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Reuses the information-notification layout, and only its rc_msg text view is bound.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.content = (TextView) view.findViewById(R.id.rc_msg);
        view.setTag(holder);
        return view;
    }
}
