/*
 * Adapts a list of ListViewItemModel entries to a ListView. Each row shows a title, a name, an
 * optional time range and, when there is more than one entry, a 1-based index. getView reuses
 * recycled rows through a holder stored in the view's tag. Tapping a row does one of two things:
 * when openType is "loadApp" it launches an H5 app with the item's open params. Otherwise it
 * starts a web view activity with the item's openApi URL, after that URL has been passed through
 * XiaoZhiUtil.setScreenAuto.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentedex.cmp.m3_base.utils.LaunchH5Util;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.model.ListViewItemModel;

import java.util.ArrayList;

public class RenderListAdapter extends BaseAdapter {

    private ArrayList<ListViewItemModel> arrayList = new ArrayList<>();
    private Context mContext;

    public RenderListAdapter(Context context, ArrayList<ListViewItemModel> arrayList){
        this.arrayList = arrayList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ListViewItemModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they follow the row rather than the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // View lookups run only when a row is first inflated; recycled rows get the same holder
        // back from the tag set below.
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.speech_adapter_render_list_item, parent, false);
            holder = new MyHolder();
            holder.view = convertView.findViewById(R.id.ll_renderlist_item);
            holder.titleTv = convertView.findViewById(R.id.render_list_item_title);
            holder.indexTv = convertView.findViewById(R.id.render_list_index);
            holder.nameTv = convertView.findViewById(R.id.render_list_tv_item_name);
            holder.timeTv = convertView.findViewById(R.id.render_list_tv_item_time);
            convertView.setTag(holder);
        }else {
            holder = (MyHolder) convertView.getTag();
        }
        ListViewItemModel item = getItem(position);
        // The index appears only when there are several entries: two entries read "1、" and "2、",
        // while a single entry shows no number.
        if (arrayList.size() > 1) {
            holder.indexTv.setText(position + 1 + "、");
        } else {
            holder.indexTv.setText("");
        }
        holder.titleTv.setText(item.getTitle());
        holder.nameTv.setText(item.getName());
        // Begin time B with end time E gives "B-E", only B gives "B", only E gives "-E", and
        // neither gives an empty line.
        StringBuilder sb = new StringBuilder();
        if (item.getBeginTime()!=null) {
            sb.append(item.getBeginTime());
        }
        if (item.getEndTime()!=null) {
            sb.append("-");
            sb.append(item.getEndTime());
        }
        holder.timeTv.setText(sb);
        // The click listener is set again on every call, so a recycled row opens the item it is
        // showing now, not the one it was first built for.
        holder.view.setOnClickListener(view -> {
            if (("loadApp").equals(item.openType)) {
                LaunchH5Util.launch(mContext, item.getOpenParams());
            } else {
                Intent intent = new Intent();
                intent.putExtra("showrobort", false);
                intent.putExtra("url", XiaoZhiUtil.setScreenAuto(item.openApi));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; the flag lets this work whatever context was passed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                InvokeUtil.startWebViewActivity(mContext, intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's five views so that getView on a recycled row does not search the layout
     * again.
     */
    private class MyHolder {              // 将控件 定义为成员变量
        private TextView titleTv;
        private TextView indexTv;
        private TextView nameTv;
        private TextView timeTv;
        private View view;
    }
}
