/*
 * Binds a Realm collection of offline users to list rows, optionally grouped by the value from
 * getNameFpell. Each row's header and separator depend on its neighbours in the collection, so
 * grouping shows each header once only when equal values are adjacent. Errors while binding a row
 * are logged rather than thrown.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class OffUserListAdapter extends RealmBaseAdapter<OffUserRealmObj> {
    private Context context;
    /**
     * When true, rows show group headers and group-aware separators; when false, no row has a
     * header and every row shows tvLine2.
     */
    private boolean isShowS;


    public OffUserListAdapter(@NonNull Context context, @Nullable OrderedRealmCollection collection, boolean isShowS) {
        super(collection);
        this.context = context;
        this.isShowS = isShowS;
    }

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
        // Any failure while binding, for instance an item removed from the backing data, is
        // logged, and the row keeps whatever it showed before.
        try {
            final OffUserRealmObj user = getItem(position);
            convertView.setTag(R.id.contacts_item_tag, user);
            String pic = user.getId();
            GlideUtils.loadHandler(context, pic, holder.imgHander, true);
            String name = user.getName();
            holder.name.setText(name);
            holder.postion.setText(user.getPostName());
            String pyName = user.getNameFpell();
            boolean isFirst;
            // A row starts a group when it is first or its value differs from the previous row's;
            // with values A, A, B rows 0 and 2 start groups.
            if (position == 0 || !pyName.equals(getItem(position - 1).getNameFpell())) {
                isFirst = true;
            } else {
                isFirst = false;
            }
            if (isFirst && isShowS) {
                holder.llGroup.setVisibility(View.VISIBLE);
                pyName = user.getNameFpell();
                // The value ZZ is shown as the "#" group.
                if (pyName.equals("ZZ")) {//#号传过来的是ZZ
                    holder.groupTitle.setText("#");
                } else {
                    holder.groupTitle.setText(pyName);
                }
            } else {
                holder.llGroup.setVisibility(View.GONE);
            }
            // tvLine2 marks the last row of a group or of the list, and tvLine1 the others; for A,
            // A, B row 0 gets tvLine1 and rows 1 and 2 get tvLine2.
            if (position == getData().size() - 1) {
                holder.tvLine2.setVisibility(View.VISIBLE);
                holder.tvLine1.setVisibility(View.INVISIBLE);
            } else if (!getItem(position + 1).getNameFpell().equals(pyName)) {
                holder.tvLine2.setVisibility(View.VISIBLE);
                holder.tvLine1.setVisibility(View.INVISIBLE);

            } else {
                holder.tvLine2.setVisibility(View.INVISIBLE);
                holder.tvLine1.setVisibility(View.VISIBLE);
            }

            // Ungrouped lists override the separator choice above.
            if (!isShowS) {
                holder.tvLine2.setVisibility(View.VISIBLE);
                holder.tvLine1.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(this.getClass().getName(), "列表数据可能已被服务删除");
        }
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
