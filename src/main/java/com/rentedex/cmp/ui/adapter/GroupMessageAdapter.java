/*
 * Shows group notifications in a RecyclerView, one row per notification with its formatted receive
 * time and content. Rows are inflated from item_group_message and bound by position straight from
 * the Realm results the caller passes in, so the adapter keeps no list of its own.
 */
package com.rentedex.cmp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.m3_base.db.object.GroupNotifacationRealm;
import com.rentedex.uc.common.TimeUtil;

import io.realm.RealmResults;

/**
 * 群通知列表：每行为接收时间和通知内容，数据为随数据库变化的查询结果
 */
public class GroupMessageAdapter extends RecyclerView.Adapter<GroupMessageAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * Held by reference and read on every bind and count; it may be null, and the list then shows
     * no rows.
     */
    private final RealmResults<GroupNotifacationRealm> messages;

    public GroupMessageAdapter(Activity activity, RealmResults<GroupNotifacationRealm> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_group_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupNotifacationRealm message = messages.get(position);
        holder.time.setText(TimeUtil.converCurrTime(SpeechApp.getInstance(), message.getReceiveTime(), true));
        holder.content.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        // A null result set counts as empty, so onBindViewHolder is never reached with it.
        return messages == null ? 0 : messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.group_message_time);
            content = itemView.findViewById(R.id.group_message_content);
        }
    }
}
