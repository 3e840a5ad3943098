/*
 * Shows server search results in a list view, one row per entry in the list handed to the
 * constructor. That list is kept by reference and grows through add. getView inflates a row or
 * reuses a recycled one, caches its child views in a ViewHolder stored as the row tag, and fills
 * in the avatar, name and position of the entry at that position.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.ServerSearchMemberEntity;

import java.util.List;

public class OnlineSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ServerSearchMemberEntity> listMember;


    public OnlineSearchAdapter(Context context, List<ServerSearchMemberEntity> listMember) {
        this.context = context;
        this.listMember = listMember;

    }

    /**
     * Appends to the same list the constructor received, so the caller's list changes too. No
     * data-set-changed notification is sent here, so the caller must send one for the list to
     * redraw.
     */
    public void add(List<ServerSearchMemberEntity> m) {
        listMember.addAll(m);
    }

    @Override
    public int getCount() {
        return listMember == null ? 0 : listMember.size();
    }

    @Override
    public Object getItem(int position) {
        return listMember.get(position);
    }

    /**
     * Parses the entry's getI value as the row id. A null value, or one that is not a valid long,
     * yields 0, so several rows can share id 0.
     */
    @Override
    public long getItemId(int position) {
        try {
            return Long.parseLong(listMember.get(position).getI());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A null view means no row can be recycled, so a new row is inflated and its child views
        // are looked up once and kept in the holder tag. Recycled rows reuse that holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item, arg2, false);
            holder.llGroup = (View) view.findViewById(R.id.ll_contact_item_title);
            holder.groupTitle = (TextView) view.findViewById(R.id.group_title);
            holder.imgHander = (ImageView) view
                    .findViewById(R.id.img_contact_header);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.postion = (TextView) view.findViewById(R.id.position);
            holder.tvLine1 = (TextView) view
                    .findViewById(R.id.tv_contact_item_line_1);
            holder.tvLine2 = (TextView) view
                    .findViewById(R.id.tv_contact_item_line_2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ServerSearchMemberEntity mem = listMember.get(position);
        // The entity goes under its own tag key, apart from the plain tag that holds the
        // ViewHolder.
        view.setTag(R.id.contacts_item_tag, mem);
        GlideUtils.loadHandler(context, mem.getI(), holder.imgHander, true);
        String memName = mem.getN();
        holder.name.setText(memName);
        holder.postion.setText(mem.getPN());
        holder.llGroup.setVisibility(View.GONE);

        holder.tvLine2.setVisibility(View.INVISIBLE);
        holder.tvLine1.setVisibility(View.VISIBLE);

        return view;
    }

    static class ViewHolder {
        View llGroup;
        TextView groupTitle, tvLine1, tvLine2;
        ImageView imgHander;
        TextView name;
        TextView postion;
    }

}
