/*
 * Lists frequent contacts as toggleable name chips and reports the current selection to the host
 * through FrequentSelectListener. The constructor trims the list to ten entries and decides from
 * the current SmartEngine scene or ScriptStepEngine script whether this is the send-collaboration
 * case. If it is, the constructor appends a name-only "更多" member as the last row, and it also
 * picks backgrounds and text colours from the layout it was given. Selection is kept in a
 * SparseArray keyed by adapter position, toggled on click and re-applied on every bind.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactsAdapter extends RecyclerView.Adapter<FrequentContactsAdapter.MyHolder> {

    private Context mContext;

    private List<CMPOfflineContactMember> frequentList;

    //记录当前选择集合
    private SparseArray<CMPOfflineContactMember> selectedArray;

    //选中背景色
    private int selectBg;

    //默认背景色
    private int defaultBg;

    private int blackColor;

    private int blueColor;

    private int layout;

    //是否为发协同场景，是则末尾追加“更多”项
    private boolean isSendCol;

    private FrequentSelectListener selectListener;


    public FrequentContactsAdapter(Context context, FrequentSelectListener listener, ArrayList<CMPOfflineContactMember> list, int layout) {
        this.mContext = context;
        this.selectListener = listener;
        this.frequentList = list;

        this.layout = layout;
        // Only the first ten contacts are kept, so a list of 15 shows positions 0 to 9 plus the
        // optional more row.
        if (frequentList.size() > 10) {
            this.frequentList = frequentList.subList(0, 10);
        }


        Synergy scene = SmartEngine.getInstance(context).getCurScene();

        // True when the scene is named "发协同", the scene's command ID is 11, or the active script
        // is a CreateIntent; it decides whether the last row is the more entry.
        isSendCol = (scene != null && ("发协同".equals(scene.getName()) || 11 == scene.getCommondID())) ||
                (ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent);

        if (isSendCol) {
            CMPOfflineContactMember member = new CMPOfflineContactMember();
            member.setName("更多");
            frequentList.add(member);
        }

        selectedArray = new SparseArray<>();

        // The new layout uses white text for both colours, so only the backgrounds tell selected
        // rows from unselected ones there.
        if (layout == R.layout.item_speech_select_people_new) {
            selectBg = R.drawable.corners_15_light_btn_bg;
            defaultBg = R.drawable.corners_15_transparent_btn_bg;
            blackColor = context.getResources().getColor(R.color.white);
            blueColor = context.getResources().getColor(R.color.white);
        } else {
            selectBg = R.drawable.corners_12_light_blue_btn_bg;
            defaultBg = R.drawable.corners_12_white_btn_bg;
            blackColor = context.getResources().getColor(R.color.speech_user_name_black);
            blueColor = context.getResources().getColor(R.color.speech_user_name_blue);
        }
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvUserName.setText(frequentList.get(position).getName());

        //处理选中样式
        if (selectedArray.get(position) == null) {
            holder.tvUserName.setBackgroundResource(defaultBg);
        } else {
            holder.tvUserName.setBackgroundResource(selectBg);
        }


        // The last row is styled as the more entry only when isSendCol; otherwise it gets the
        // ordinary black colour like the rest.
        if (position == this.getItemCount() - 1) {
            holder.tvUserName.setTextColor(isSendCol ? blueColor : blackColor);
            if (layout == R.layout.item_speech_select_people_new && isSendCol) {
                holder.tvUserName.setBackground(mContext.getResources().getDrawable(R.drawable.corners_15_send_btn_bg));
            }
        } else {
            holder.tvUserName.setTextColor(blackColor);
        }

        holder.tvUserName.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so it stays
            // correct if rows move before the tap.
            int pos = holder.getAdapterPosition();
            if (isSendCol && pos == FrequentContactsAdapter.this.getItemCount() - 1) {
                selectListener.ClickMore();
            } else {
                handleItemClick(holder.tvUserName, pos);
            }
        });
    }

    /**
     * 处理列表项点击事件
     */
    private void handleItemClick(TextView tvNickName, int pos) {
        // Toggles membership by position and updates the background directly without a rebind,
        // then hands the listener the same SparseArray instance the adapter keeps mutating.
        if (selectedArray.get(pos) == null) {
            selectedArray.put(pos, frequentList.get(pos));
            tvNickName.setBackgroundResource(selectBg);
        } else {
            selectedArray.remove(pos);
            tvNickName.setBackgroundResource(defaultBg);
        }
        selectListener.notifiFrequentData(selectedArray);
    }

    @Override
    public int getItemCount() {
        return frequentList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvUserName;
        MyHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tv_speech_user_name);
        }
    }


    /**
     * 关联的fragment或activity实现的接口
     */
    public interface FrequentSelectListener {
        void notifiFrequentData(SparseArray<CMPOfflineContactMember> array);

        void ClickMore();
    }


}
