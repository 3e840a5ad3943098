/*
 * Feeds a list of PopKJDialog.KjEntity items to an AdapterView, one inflated view_kj_item row per
 * entry, showing the entry's icon, its name and an oval filled with its background color. Rows are
 * recycled through a ViewHolder kept in the view tag. A null list is handled as an empty one in
 * getCount and getView.
 */
package com.rentedex.cmp.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;

import java.util.List;

public class KJDataAdapter extends BaseAdapter {
    private Context context;
    private List<PopKJDialog.KjEntity> kjEntityList;
    private LayoutInflater factory = null;
    public KJDataAdapter(Context context,List<PopKJDialog.KjEntity> kjEntityList) {

        this.context = context;
        this.kjEntityList=kjEntityList;

        factory = LayoutInflater.from(this.context);
    }



    @Override
    public int getCount() {
        // A null list reports zero rows, so the hosting AdapterView asks for no positions at all.
        return kjEntityList == null?0:kjEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return kjEntityList==null?null:kjEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return kjEntityList==null?0:kjEntityList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its three child views are looked up once; a recycled row
        // reuses the ViewHolder stored by setTag and skips findViewById.
        if (convertView == null) {
            convertView = factory.inflate(R.layout.view_kj_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_kj_menu_tp);
            holder.imageViewBg = (ImageView) convertView.findViewById(R.id.img_kj_menu_bg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_kj_menu_wz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(kjEntityList!=null) {
            PopKJDialog.KjEntity entity=kjEntityList.get(position);
            holder.imageView.setImageResource(entity.getIcon());
            holder.tvName.setText(entity.getName());
            // A new oval GradientDrawable is built on every bind from the entry's color string, so
            // "#FF0000" fills the circle red. A string that parseColor cannot read makes it throw
            // IllegalArgumentException.
            int color=Color.parseColor(entity.getBgColor());
            GradientDrawable drawable=new GradientDrawable();
            drawable.setColor(color);
            drawable.setShape(GradientDrawable.OVAL);
            holder.imageViewBg.setImageDrawable(drawable);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public ImageView imageViewBg;
        public TextView tvName;
    }
}
