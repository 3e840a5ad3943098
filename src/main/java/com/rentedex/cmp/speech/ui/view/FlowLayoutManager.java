/*
 * Places items in wrapping rows and scrolls them vertically using a single scroll offset.
 * onLayoutChildren runs layoutAll over every item with place set, records the total content height
 * and clamps the offset to it. scrollVerticallyBy then only shifts the attached children and
 * updates the offset, so both methods depend on contentHeight being current. The same layoutAll
 * pass with place false measures the height without attaching any view.
 */
package com.rentedex.cmp.speech.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays its items out like words in a paragraph: left to right, starting a new row when the next
 * one does not fit; the rows scroll vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Pixels the content is scrolled up, kept between 0 and contentHeight minus the view height.
     */
    private int scrollOffset;
    /**
     * Full height of all rows plus vertical padding, as of the last layout.
     */
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /** Lays out every item from the top for the given width; returns the height they take. */
    protected int layoutAll(RecyclerView.Recycler recycler, int width, boolean place) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = width - getPaddingRight();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            if (place) {
                addView(child);
            }
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds an item, so an item wider than the row sits
            // alone on it. With no padding, width 300 and item widths 120, 120 and 100, the third
            // starts at 240. Since 340 exceeds 300, it moves to a new row at left 0.
            if (left + w > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                layoutDecorated(child, left + lp.leftMargin, top + lp.topMargin - scrollOffset,
                        left + w - lp.rightMargin, top + h - lp.bottomMargin - scrollOffset);
            } else {
                // When only measuring, each view goes straight back to the recycler instead of
                // being attached.
                recycler.recycleView(child);
            }
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
        return top + rowHeight + getPaddingBottom();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is laid out again from scratch, off-screen ones included, so all attached
        // views are scrapped first.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            scrollOffset = 0;
            contentHeight = 0;
            return;
        }
        int previousOffset = scrollOffset;
        contentHeight = layoutAll(recycler, getWidth(), true);
        // Example: with content 800, view 500 and an old offset of 400, the offset clamps to 300.
        // The children, placed at offset 400, then shift down by 100.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(previousOffset - scrollOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        // Example: offset 250, max 300 and dy 100 give target 300 and return 50, telling
        // RecyclerView that only part of the scroll was used.
        int target = Math.max(0, Math.min(scrollOffset + dy, max));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
