/*
 * Lists group notifications stored in the conversation Realm, oldest first, under a title bar with
 * a back button and a delete button that clears them all after confirmation. onCreateView opens a
 * Realm instance kept for the view's lifetime and runs a live query for rows not marked hidden. It
 * hands the auto-updating results to GroupMessageAdapter, and a change listener refreshes the
 * adapter and toggles the empty view whenever the data changes. onDestroyView removes that
 * listener and closes the instance, so the results must not be used after the view is destroyed.
 * Opening the screen also marks group notifications as read.
 */
package com.rentedex.cmp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.m3_base.db.object.GroupNotifacationRealm;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.adapter.GroupMessageAdapter;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageFragment  extends LifecycleFragment{
    private RecyclerView mRecyclerView;
    private GroupMessageAdapter groupMessageAdapter;
    /**
     * Live results owned by instance. They stay usable only while that Realm is open.
     */
    private RealmResults<GroupNotifacationRealm> listResults;
    private View emptView;
    /**
     * Opened in onCreateView and closed in onDestroyView.
     */
    private Realm instance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so each visit marks the notifications as read.
        RongUtile.setGroupNotifacationReaded();
        instance = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        View rootView = inflater.inflate(R.layout.activity_groupmessage, null, false);
        emptView = rootView.findViewById(R.id.view_empty);
        TitledLinearLayout title = (TitledLinearLayout) rootView;
        // The title's right image view becomes the delete button: 8dp horizontal and 12dp vertical
        // padding, the delete icon, and a theme-colour tint.
        final ImageView v = title.getRightIvInstance();
        v.setPadding(DisplayUtil.dip2px(8), DisplayUtil.dip2px(12), DisplayUtil.dip2px(8), DisplayUtil.dip2px(12));
        GlideApp.with(this).load(R.drawable.ic_delete).into(v);
        title.getTitleTv().setText(R.string.mes_group_message);
        v.setColorFilter(ThemeColor.getThemeColor());
        title.getRightLL().addView(v);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Only rows whose hide flag is false, sorted ascending by receiveTime so the newest is
        // last. The results update themselves when the table changes.
        listResults = instance.where(GroupNotifacationRealm.class).equalTo("hide",false).sort("receiveTime", Sort.ASCENDING).findAll();

        title.getBackLL().setOnClickListener(v1 -> {
            handlePhysicalBack();
        });

        // The confirm dialog's buttons are cancel (index 0) and sure (index 1). Only index 1
        // deletes.
        v.setOnClickListener(v12 -> {
            CMPDialogEntity dialogEntity = new CMPDialogEntity();
            List<String> titles = new ArrayList<>();
            titles.add(getString(R.string.common_cancel));
            titles.add(getString(R.string.common_sure));
            dialogEntity.setButtonTitles(titles);
            dialogEntity.setMessage(getString(R.string.msg_clear_g_message));
            CMPDialogUtile.showAlertView(getActivity(), dialogEntity, new CMPDialogUtil.DilagOnClickButton(){
                @Override
                public void buttonOnClick(Dialog dialog, int which) {
                    // 第二个按钮为确定
                    if (getActivity() == null || which != 1) {
                        return;
                    }
                    // Uses a separate short-lived Realm, closed right after the transaction. Every
                    // GroupNotifacationRealm row is deleted, hidden ones included, and listResults
                    // picks up the change through its listener.
                    Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
                    realm.executeTransaction(realm1 -> realm1.where(GroupNotifacationRealm.class).findAll().deleteAllFromRealm());
                    realm.close();
                }
            });
        });
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppContext.getInstance());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The listener is registered before the adapter exists, hence the null check.
        listResults.addChangeListener(new RealmChangeListener<RealmResults<GroupNotifacationRealm>>() {
            @Override
            public void onChange(RealmResults<GroupNotifacationRealm> element) {
                if (groupMessageAdapter != null) {
                    groupMessageAdapter.notifyDataSetChanged();
                }
                if (element == null || element.size() == 0) {
                    emptView.setVisibility(View.VISIBLE);
                } else {
                    emptView.setVisibility(View.GONE);
                }
            }
        });
        // Sets the initial empty state, because the listener reacts only to later changes.
        if (listResults == null || listResults.size() == 0) {
            emptView.setVisibility(View.VISIBLE);
        } else {
            emptView.setVisibility(View.GONE);
        }
        groupMessageAdapter = new GroupMessageAdapter(getActivity(), listResults);
        mRecyclerView.setAdapter(groupMessageAdapter);
        // Scrolls to the newest entry at the end of the list.
        mRecyclerView.scrollToPosition(listResults.size() - 1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the Realm is closed, while listResults can still be used.
        if (listResults != null) {
            listResults.removeAllChangeListeners();
        }
        if (instance != null && !instance.isClosed()) {
            instance.close();
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View getFakeStatus() {
        // Valid only while the view exists, between onCreateView and onDestroyView.
        return getView().findViewById(R.id.fake_status_bar);
    }

    @Override
    public boolean handlePhysicalBack() {
        // The base class gets the first chance to consume the back press.
        if (super.handlePhysicalBack()) {
            return true;
        }
        // Inside PadMainActivity the fragment asks the root-remove notifier to remove it.
        // Elsewhere it finishes the hosting activity.
        if (getActivity() instanceof PadMainActivity) {
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(0, 0, null);
            }
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        // The back press always counts as handled.
        return true;
    }
}
