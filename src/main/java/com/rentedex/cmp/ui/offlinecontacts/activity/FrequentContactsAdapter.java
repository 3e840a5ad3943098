/*
 * Binds a Realm collection of frequent contacts to list rows showing avatar, name and post name,
 * reusing inflated rows through a ViewHolder kept in the row's tag. The group header of the shared
 * row layout is always hidden, and each row shows tvLine1 rather than tvLine2.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class FrequentContactsAdapter extends RealmBaseAdapter<OffFrequentContactsRealmObj> implements ListAdapter {

    private Context context;
    private String serverUrl;

    public FrequentContactsAdapter(@NonNull Context context, @Nullable OrderedRealmCollection<OffFrequentContactsRealmObj> data) {
        super(data);
        this.context = context;
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // getServerInfo is used without a null check, so stored server info is needed to build
        // this adapter.
        serverUrl = serverInfo.getServerurl();
    }

    /**
     * Inflates R.layout.item once per new row and caches its children in a ViewHolder; recycled
     * rows take the holder back from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
            holder.llGroup = convertView.findViewById(R.id.ll_contact_item_title);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            holder.imgHander = (ImageView) convertView.findViewById(R.id.img_contact_header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.postion = (TextView) convertView.findViewById(R.id.position);
            holder.tvLine1 = (TextView) convertView.findViewById(R.id.tv_contact_item_line_1);
            holder.tvLine2 = (TextView) convertView.findViewById(R.id.tv_contact_item_line_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OffFrequentContactsRealmObj user = getItem(position);
        // The contact is also stored under contacts_item_tag, separate from the holder tag, so
        // click handlers can read it from the row view.
        convertView.setTag(R.id.contacts_item_tag, user);
        String pic = user.getId();
        // The avatar is looked up by the contact's id.
        GlideUtils.loadHandler(context, pic, holder.imgHander, true);
        String name = user.getName();
        holder.name.setText(name);
        holder.postion.setText(user.getPostName());

        // Frequent contacts are not grouped, so the header and tvLine2 never show.
        holder.llGroup.setVisibility(View.GONE);

        holder.tvLine2.setVisibility(View.INVISIBLE);
        holder.tvLine1.setVisibility(View.VISIBLE);

        return convertView;
    }


    /**
     * Cached child views of one row, stored in the row's tag.
     */
    static class ViewHolder {
        private View llGroup;
        private TextView groupTitle;
        private ImageView imgHander;
        private TextView name;
        private TextView postion;
        private TextView tvLine1;
        private TextView tvLine2;
    }
}
