package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that grows with its items up to a maximum height; once it holds more than count items it
 * keeps that height and scrolls.
 */
public class MaxHRecyclerView extends RecyclerView {
    private int maxHeight = -1;
    private int count = -1;

    public MaxHRecyclerView(Context context) {
        super(context);
    }

    public MaxHRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int items = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (maxHeight > 0 && (count < 0 || items > count) && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
