/*
 * Shows contact members who share the same name. Each row has an avatar loaded through GlideUtils
 * from the member's org ID, plus the name and the department, so the rows can be told apart.
 * Tapping a row hands that member object to SameNameListener. The list is kept as the reference
 * passed in and is read on every bind and count.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.R;

import java.util.List;

public class SameNameAdapter extends RecyclerView.Adapter<SameNameAdapter.MyHolder> {
    private List<CMPOfflineContactMember> memberList;
    private SameNameListener listener;
    private Context mContext;

    public SameNameAdapter(List<CMPOfflineContactMember> memberList, Context context) {
        this.memberList = memberList;
        mContext = context;
    }

    public void setListener(SameNameListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_same_name_new, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        CMPOfflineContactMember member = memberList.get(position);
        // The avatar is looked up by org ID rather than by name, so members with the same name
        // each get their own picture.
        GlideUtils.loadHandler(mContext, member.getOrgID(),holder.userIcon,true);
        holder.userName.setText(member.getName());
        holder.userDepart.setText(member.getDeptName());
        // The lambda captures the member bound here. If the list changes, the rows must be
        // rebound, or a tap reports the member that used to be at that position. setListener must
        // be called before a row is tapped.
        holder.itemView.setOnClickListener(v -> {
            listener.selectPeople(member);
        });
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView userIcon;
        private TextView userName;
        private TextView userDepart;

        MyHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.same_name_iv_icon);
            userName = itemView.findViewById(R.id.same_name_tv_name);
            userDepart = itemView.findViewById(R.id.same_name_tv_depart);
        }
    }


    public interface SameNameListener {
        void selectPeople(CMPOfflineContactMember member);
    }
}
