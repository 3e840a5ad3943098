/*
 * getItemOffsets reserves room for a divider after each qualifying item, and onDraw paints the
 * drawable into that room. Both ask hasDivider, so spacing and drawing agree item by item. The
 * orientation decides whether the gap sits below an item or to its right.
 */
package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the items of a list, drawn with the drawable given; the last item gets one
 * only when drawLast is true.
 */
public class NoLastDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final boolean drawLast;
    /**
     * Nothing is reserved or drawn until this is set.
     */
    private Drawable divider;

    public NoLastDividerItemDecoration(Context context, int orientation, boolean drawLast) {
        this.orientation = orientation;
        this.drawLast = drawLast;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items and drawLast false, positions 0 to 3 get a divider and 4 does not. A view
        // with no adapter position, such as one being removed, gets none.
        return divider != null && position != RecyclerView.NO_POSITION && (drawLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            // Clears any offset left from a previous pass when this item has no divider.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                // Spans the list's width inside its horizontal padding, starting at the item's
                // bottom and as tall as the drawable's intrinsic height.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                // Sits at the item's right edge, as wide as the drawable, across the height inside
                // the vertical padding.
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
