/*
 * Lists contact members as numbered rows and, while clicks are enabled, reports the full displayed
 * text of the tapped row to RepeatSelectListener. The isCanClick flag is read when a row is
 * clicked, not when it is bound. So setCanClick takes effect at once on rows already on screen,
 * without a rebind.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.R;

import java.util.List;

public class RepeatSelectAdapeter extends RecyclerView.Adapter<RepeatSelectAdapeter.MyHolder> {

    private Context mContext;
    private List<CMPOfflineContactMember> list;
    private RepeatSelectListener listener;
    /**
     * Clicks are enabled until setCanClick(false) is called.
     */
    private boolean isCanClick = true;

    public boolean isCanClick() {
        return isCanClick;
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    public RepeatSelectAdapeter(Context context, List<CMPOfflineContactMember> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setListener(RepeatSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_speech_select_people, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        StringBuilder sb = new StringBuilder();
        CMPOfflineContactMember member = list.get(position);
        // The department and the name are joined with no separator: position 0 with department D
        // and name N reads "1、DN".
        sb.append(position + 1).append("、").append(member.getDeptName()).append(member.getName());
        holder.tvUserName.setText(sb);
        holder.tvUserName.setOnClickListener(view -> {
            if (isCanClick) {
                TextView textView = (TextView) view;
                // The listener receives the whole row text, including the number and the
                // department, not the member object. It must therefore match on that string.
                // setListener must be called before clicks are enabled and a row is tapped.
                listener.repeatSelectClick(textView.getText().toString());
            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {


        private TextView tvUserName;

        MyHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_speech_user_name);
        }
    }

    public interface RepeatSelectListener {
        void repeatSelectClick(String s);
    }
}
