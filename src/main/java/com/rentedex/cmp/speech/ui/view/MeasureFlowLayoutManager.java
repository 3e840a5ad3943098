package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A flow layout for a list whose height wraps its content (a list inside a dialogue row): it
 * measures the rows its items need for the width it gets.
 */
public class MeasureFlowLayoutManager extends FlowLayoutManager {
    public MeasureFlowLayoutManager(Context context) {
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = getItemCount() == 0 ? 0 : layoutAll(recycler, width, false);
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
