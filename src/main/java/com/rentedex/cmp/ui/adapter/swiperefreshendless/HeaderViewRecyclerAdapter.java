/*
 * Wraps another RecyclerView adapter and puts header views before its rows, so wrapped position p
 * appears at p plus the header count. An observer registered in the constructor shifts the wrapped
 * adapter's range notifications by the current header count, and turns moves and full changes into
 * a full refresh. Header view types are negative numbers counting down from Integer.MIN_VALUE / 2,
 * and onCreateViewHolder maps them back to the header view itself.
 */
package com.rentedex.cmp.ui.adapter.swiperefreshendless;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给列表加头部的包装适配器：头部视图在前，其后是被包装适配器的各行；被包装适配器的变化会转发出来
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header rows use view types from this value down, one per header view ever shown.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * Every header view that has had a view type, so a type keeps meaning the same view after a
     * header is removed from mHeaderViews.
     */
    private final List<View> typedHeaders = new ArrayList<>();
    private final RecyclerView.Adapter mAdapter;

    public HeaderViewRecyclerAdapter(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with 2 headers, a change at wrapped position 3 is reported at position
                // 5.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is forwarded as a full refresh rather than as shifted positions.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Any header change refreshes the whole list, because every wrapped position shifts by
        // one.
        notifyDataSetChanged();
    }

    /**
     * The header list itself, so callers may remove a header and then notify.
     */
    public List<View> getmHeaderViews() {
        return mHeaderViews;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            View header = mHeaderViews.get(position);
            if (!typedHeaders.contains(header)) {
                typedHeaders.add(header);
            }
            // Example: the first header ever typed gets HEADER_TYPE_BASE and the next gets
            // HEADER_TYPE_BASE - 1; a header keeps its type even after other headers are removed.
            return HEADER_TYPE_BASE - typedHeaders.indexOf(header);
        }
        return mAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inverts the header type, so HEADER_TYPE_BASE - 1 gives index 1 into typedHeaders; a
        // wrapped type of 0 or more gives a negative index here and falls through to the wrapped
        // adapter.
        int header = HEADER_TYPE_BASE - viewType;
        if (header >= 0 && header < typedHeaders.size()) {
            View view = typedHeaders.get(header);
            // A view can have only one parent, so the header is detached from its previous holder
            // before it is wrapped again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding; the header view is shown as it is.
        if (position >= mHeaderViews.size()) {
            mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mAdapter.getItemCount();
    }
}
