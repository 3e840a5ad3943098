package com.rentedex.cmp.speech.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a space of the given pixels before each item but the first: above it, or to its left in a
 * horizontal list (so a last row still empty, as a web row before its page, keeps its place).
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
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if (horizonal) {
            outRect.left = first ? 0 : space;
        } else {
            outRect.top = first ? 0 : space;
        }
    }
}
