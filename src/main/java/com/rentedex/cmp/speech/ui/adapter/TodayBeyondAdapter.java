/*
 * Fills a BaseAdapter list with found items, one row each with title, creator and time, using the
 * same row layout as SpeechMoreAdapter. A recycled row is reused when given. A tap passes the
 * item's url to TodayPlanAdapter.openUrl instead of to a listener.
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
 * The items found (collaborations, documents, bulletins, news, reports): title, creator and time;
 * a tap opens the item.
 */
public class TodayBeyondAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ScheduleViewModel.ScheduleBeyondContent> mList;

    public TodayBeyondAdapter(Context context, List<ScheduleViewModel.ScheduleBeyondContent> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speech_today_beyond, parent, false);
        }
        ScheduleViewModel.ScheduleBeyondContent content = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_today_beyond_title)).setText(content.beyondTitle);
        TextView name = convertView.findViewById(R.id.tv_today_beyond_name);
        name.setText(content.betondcreteName);
        // Visibility is set both ways on each call because rows are recycled; without the VISIBLE
        // branch, a row that once hid its creator would keep it hidden. Only null hides the field;
        // an empty string shows a blank line.
        name.setVisibility(content.betondcreteName == null ? View.GONE : View.VISIBLE);
        TextView time = convertView.findViewById(R.id.tv_today_beyond_time);
        time.setText(content.beyondTime);
        time.setVisibility(content.beyondTime == null ? View.GONE : View.VISIBLE);
        // The listener is replaced on every call, so a recycled row always opens the item now
        // bound to it.
        convertView.setOnClickListener(v -> TodayPlanAdapter.openUrl(mContext, content.getUrl()));
        return convertView;
    }
}
