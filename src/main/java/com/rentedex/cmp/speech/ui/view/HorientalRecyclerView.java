/*
 * Decides who owns the gesture by comparing finger travel from the down point on each move. It
 * then tells the parent whether it may intercept, before the list handles the event itself.
 */
package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A horizontal list inside a vertical screen: while the finger moves sideways the list keeps the
 * gesture, so the parent does not take it.
 */
public class HorientalRecyclerView extends RecyclerView {
    /**
     * Where the current gesture started, in the list's own coordinates.
     */
    private float downX;
    private float downY;

    public HorientalRecyclerView(Context context) {
        super(context);
    }

    public HorientalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorientalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The parent is blocked at the start of every gesture, so the list sees the first
                // moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ties count as sideways: 10 px across and 10 px down still keep the gesture in
                // the list.
                boolean sideways = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(sideways);
                break;
            default:
                // Any other action value, such as up or cancel, lets the parent intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
