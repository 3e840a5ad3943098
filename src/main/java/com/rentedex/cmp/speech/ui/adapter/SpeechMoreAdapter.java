/*
 * Binds found items into a RecyclerView, one row each with title, creator and time. A tap does not
 * open anything itself: it hands the row's current position and the item's url to the
 * ItemClickListener, which may be set or replaced at any time before a tap.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole list of found items ("查看更多"); a tap hands the item's position and page on.
 */
public class SpeechMoreAdapter extends RecyclerView.Adapter<SpeechMoreAdapter.Holder> {
    private final Context mContext;
    private final List<ScheduleViewModel.ScheduleBeyondContent> mList;
    private ItemClickListener itemClickListener;

    public SpeechMoreAdapter(Context context, List<ScheduleViewModel.ScheduleBeyondContent> list) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing. A
        // non-null list is kept by reference, so later changes to it show once the adapter is
        // notified.
        this.mList = list == null ? new ArrayList<>() : list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_speech_today_beyond, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScheduleViewModel.ScheduleBeyondContent content = mList.get(position);
        holder.title.setText(content.beyondTitle);
        holder.name.setText(content.betondcreteName);
        // Both visibilities are set on every bind because holders are reused. Only null hides a
        // field, so an empty string leaves the view visible but blank.
        holder.name.setVisibility(content.betondcreteName == null ? View.GONE : View.VISIBLE);
        holder.time.setText(content.beyondTime);
        holder.time.setVisibility(content.beyondTime == null ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows later moves. It is -1 (NO_POSITION) if the row has been removed
                // meanwhile.
                itemClickListener.onItemClick(holder.getAdapterPosition(), content.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_today_beyond_title);
            name = view.findViewById(R.id.tv_today_beyond_name);
            time = view.findViewById(R.id.tv_today_beyond_time);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, String url);
    }
}
