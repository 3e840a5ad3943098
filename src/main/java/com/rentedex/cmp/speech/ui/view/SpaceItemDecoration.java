package com.rentedex.cmp.speech.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a space of the given pixels after each item but the last: below it, or to its right in a
 * horizontal list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private boolean horizonal;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setHorizonal(boolean horizonal) {
        this.horizonal = horizonal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        if (horizonal) {
            outRect.right = last ? 0 : space;
        } else {
            outRect.bottom = last ? 0 : space;
        }
    }
}
