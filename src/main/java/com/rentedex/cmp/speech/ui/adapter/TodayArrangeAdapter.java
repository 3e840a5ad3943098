/*
 * Fills a BaseAdapter list with a schedule card's arrangements, one row each showing kind, title
 * and time range. A recycled row is reused when the container passes one. A tap hands the item's
 * url to TodayPlanAdapter.openUrl, which opens it in the web view or does nothing for an empty
 * url.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.List;

/**
 * 日程安排卡片: the arrangements of a schedule card, each with its kind, title and time range; a
 * tap opens it.
 */
public class TodayArrangeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ScheduleViewModel.SchedulePlanContent> mList;

    public TodayArrangeAdapter(Context context, List<ScheduleViewModel.SchedulePlanContent> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing view is inflated. A recycled one still holds an earlier item's text,
            // so every field below must be set on each call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speech_today_arrange, parent, false);
        }
        ScheduleViewModel.SchedulePlanContent content = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_today_arrange_type)).setText(content.typeName);
        ((TextView) convertView.findViewById(R.id.tv_today_arrange_title)).setText(content.planTitle);
        ((TextView) convertView.findViewById(R.id.tv_today_arrange_time)).setText(content.timeRange);
        convertView.setOnClickListener(v -> TodayPlanAdapter.openUrl(mContext, content.getUrl()));
        return convertView;
    }
}
