/*
 * A TextView drawn as a round badge whose minimum size follows circleRadius. Its touch handling
 * drags the badge by translation only, leaving its layout position untouched.
 */
package com.rentedex.cmp.m3_base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 未读数气泡：红色圆形背景上显示数字。可拖动时，拖出三倍半径以外松手则气泡消失，否则回到原位
 */
public class BubbleDragView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    private int circleRadius;
    private boolean draggable = true;
    private float downX;
    private float downY;

    public BubbleDragView(Context context) {
        this(context, null);
    }

    public BubbleDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.parseColor("#FF4848"));
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // The default radius is 9 dp in pixels; for example, at density 2 it is 18 px, which gives
        // a 36 px minimum width and height.
        setCircleRadius((int) (9 * context.getResources().getDisplayMetrics().density));
    }

    public void setCircleRadius(int radius) {
        circleRadius = radius;
        setMinWidth(radius * 2);
        setMinHeight(radius * 2);
        background.setCornerRadius(radius);
        // requestLayout makes the new minimum width and height take effect.
        requestLayout();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is off, touches go to the normal TextView handling.
        if (!draggable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Stops a parent, such as a scrolling list, from taking the gesture while the
                // bubble is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offsets use raw screen coordinates measured from the down point, so the
                // bubble follows the finger even though the view itself moves.
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = getTranslationX();
                float dy = getTranslationY();
                setTranslationX(0);
                setTranslationY(0);
                getParent().requestDisallowInterceptTouchEvent(false);
                // Only a release beyond three radii hides the bubble, and a cancel always snaps it
                // back. For example, with radius 18 px, dx 30 and dy 40 give a distance of 50,
                // which is under 54, so the bubble returns.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.sqrt(dx * dx + dy * dy) > circleRadius * 3) {
                    // The bubble stays invisible until other code makes it visible again.
                    setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
