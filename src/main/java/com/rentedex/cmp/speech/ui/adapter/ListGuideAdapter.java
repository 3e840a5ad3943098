/*
 * Shows a list of guide options as text rows and, on tap, hands the tapped row's FaqOpenResponse
 * to an ItemClickLenstener. The one-argument constructor starts with an empty list, and the other
 * uses the given list as is.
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
import com.rentedex.cmp.speech.data.model.FaqOpenResponse;
import com.rentedex.cmp.speech.data.model.ListGuideData;

import java.util.ArrayList;
import java.util.List;

public class ListGuideAdapter extends RecyclerView.Adapter<ListGuideAdapter.Holder> {
    private Context context;
    private List<ListGuideData> mList;
    private ItemClickLenstener itemClickLenstener;

    public void setItemClickLenstener(ItemClickLenstener itemClickLenstener) {
        this.itemClickLenstener = itemClickLenstener;
    }

    public ListGuideAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
    }

    public ListGuideAdapter(Context context, List<ListGuideData> mList) {
        this.context = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ListGuideAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_guide,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListGuideAdapter.Holder holder, int position) {
        // The response is read at bind time, so a tap delivers the object the row held when it was
        // last bound.
        FaqOpenResponse faqOpenResponse = mList.get(position).getFaqOpenResponse();
        holder.itemText.setText(mList.get(position).getOption());
        // The listener is attached only during bind; if it is set after rows are bound, those rows
        // stay unclickable until they are bound again.
        if (itemClickLenstener != null) {
            holder.itemView.setOnClickListener(view -> itemClickLenstener.onItemClick(faqOpenResponse));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the single text view of an option row.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView itemText;

        Holder(View view) {
            super(view);
            itemText = view.findViewById(R.id.tv_list_guide);
        }
    }

    public interface ItemClickLenstener{
        void onItemClick(FaqOpenResponse faqOpenResponse);
    }
}
