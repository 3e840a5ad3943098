/*
 * Offers a fixed list of nine leave types and lets the user pick one, reporting it through
 * LeaveCategorySelectListener. The choice is held in seletString: while it is empty each row is
 * clickable. Once it is set, rows bound afterwards are disabled and greyed, with the chosen one
 * darker than the rest. Nothing here calls a notify method after a pick, so rows re-style only
 * when they are bound again.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假选择列表
 */
public class LeaveCategoryAdapter extends RecyclerView.Adapter<LeaveCategoryAdapter.MyHolder> {

    private Context mContext;

    private List<String> list;


    private LeaveCategorySelectListener listener;

    /**
     * Empty means nothing has been chosen yet; setSeletString can preset or clear it, which
     * changes how rows bind next.
     */
    private String seletString = "";// 选择的项


    public String getSeletString() {
        return seletString;
    }

    public void setSeletString(String seletString) {
        this.seletString = seletString;
    }

    /**
     * Row layout to inflate; setLayout must be called before rows are created for it to take
     * effect.
     */
    private int layout = R.layout.item_speech_leave_category_tv;


    public LeaveCategoryAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
        list.add("事假");
        list.add("病假");
        list.add("婚假");
        list.add("产假");
        list.add("年假");
        list.add("调休");
        list.add("陪产假");
        list.add("丧假");
        list.add("产检假");
    }


    /**
     * 设置selectedListener
     */
    public void setListener(LeaveCategorySelectListener listener) {
        this.listener = listener;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.cateGroyTv.setText(list.get(position));

        if (TextUtils.isEmpty(seletString))//表示没选择
        {
            holder.cateGroyTv.setOnClickListener(v -> {
                // Checked again at click time because the row may have been bound before another
                // row was picked, so only the first tap wins.
                if (TextUtils.isEmpty(seletString)) {
                    seletString = list.get(position);
                    listener.categorySelect(seletString);
                }
            });
        } else {
            // Disabling stops further taps on rows bound after a choice is made.
            holder.cateGroyTv.setEnabled(false);
            if (seletString.equals(list.get(position))) {
                holder.cateGroyTv.setTextColor(mContext.getResources().getColor(R.color.speech_dark_grey));
            } else {
                holder.cateGroyTv.setTextColor(mContext.getResources().getColor(R.color.speech_light_grey));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView cateGroyTv;

        MyHolder(View view) {
            super(view);
            cateGroyTv = view.findViewById(R.id.tv_speech_leave_category);
        }
    }

    /**
     * 关联的fragment或activity实现的接口
     */
    public interface LeaveCategorySelectListener {
        void categorySelect(String string);
    }


}
