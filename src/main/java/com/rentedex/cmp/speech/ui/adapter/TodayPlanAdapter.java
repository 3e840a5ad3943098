/*
 * Fills a BaseAdapter list with the day's arrangements, one row each with time range and title.
 * Its static openUrl is also the tap action of TodayArrangeAdapter and TodayBeyondAdapter. Each
 * row's tap passes the item's url to it, and it starts the web view with a fixed set of extras.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.List;

/**
 * 今日安排: the day's arrangements, each with its time range and title; a tap opens it.
 */
public class TodayPlanAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ScheduleViewModel.SchedulePlanContent> mList;

    public TodayPlanAdapter(Context context, List<ScheduleViewModel.SchedulePlanContent> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speech_today_plan, parent, false);
        }
        ScheduleViewModel.SchedulePlanContent content = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_today_plan_time)).setText(content.timeRange);
        ((TextView) convertView.findViewById(R.id.tv_today_plan_title)).setText(content.planTitle);
        convertView.setOnClickListener(v -> openUrl(mContext, content.getUrl()));
        return convertView;
    }

    /** Opens an item's page in the app's web view. */
    static void openUrl(Context context, String url) {
        // TextUtils.isEmpty covers both null and "", so an item without a url does nothing when
        // tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // These three extras and the new-task flag are the same ones that SpeechChartFragment
        // sends when it opens a report page.
        intent.putExtra("showrobort", false);
        intent.putExtra("isH5", true);
        intent.putExtra("url", XiaoZhiUtil.setScreenAuto(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InvokeUtil.startWebViewActivity(context, intent);
    }
}
