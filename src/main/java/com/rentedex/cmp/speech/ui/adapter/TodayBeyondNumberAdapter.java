/*
 * Shows a single row whose text is the given count followed by a fixed suffix; for example, 3
 * gives "3" and then the suffix. The count is fixed at construction, so showing a new count needs
 * a new adapter.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;

/**
 * The count of the day's other items (collaborations and documents waiting), as one row.
 */
public class TodayBeyondNumberAdapter extends BaseAdapter {
    private final Context mContext;
    private final int number;

    public TodayBeyondNumberAdapter(Context context, int number) {
        this.mContext = context;
        this.number = number;
    }

    @Override
    public int getCount() {
        // There is always exactly one row, whatever the count, including 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The position is ignored, and the boxed count is the only item.
        return number;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speech_today_beyond_number, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_today_beyond_number)).setText(number + "项待处理事项");
        return convertView;
    }
}
