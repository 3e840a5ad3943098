/*
 * Shows a fixed array of strings as tappable rows and passes the tapped string to
 * SearchChooseItemClickListener. The row count is the array's length, so the array passed to the
 * constructor must not be null.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.speech.R;

public class SearchChooseAdapter extends RecyclerView.Adapter<SearchChooseAdapter.MyHolder> {

    private Context mContext;
    private String[] mList;
    private SearchChooseItemClickListener itemClickListener;

    public void setItemClickListener(SearchChooseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SearchChooseAdapter(Context context, String[] list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the layout is inflated with a null parent, any layout_ attributes on its root
        // are not applied, and RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_speech_search_choose, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvUserName.setText(mList[position]);

        holder.tvUserName.setOnClickListener(v -> {
            // The position is read when the row is clicked rather than captured at bind, so the
            // string matches the row's current place in the array. setItemClickListener must be
            // called first.
            itemClickListener.searchChooseItemClick(mList[holder.getAdapterPosition()]);
        });
    }

    @Override
    public int getItemCount() {
        return mList.length;
    }


    public class MyHolder extends RecyclerView.ViewHolder {


        private TextView tvUserName;

        MyHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_speech_user_name);

        }
    }


    public interface SearchChooseItemClickListener {
        void searchChooseItemClick(String s);
    }
}
