/*
 * Tells a tap from a drag using the system touch slop. Moves under the slop fall through to normal
 * click handling, which opens the assistant. A drag moves the view and swallows the rest of the
 * gesture, including its up, so no click fires.
 */
package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;

/**
 * The floating robot button of the voice assistant: it can be dragged anywhere inside its parent,
 * and a tap (without a drag) opens the assistant.
 */
public class MoveImageView extends AppCompatImageView {
    /**
     * Distance in pixels a finger may travel before a gesture counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from the first move past the slop until the finger lifts.
     */
    private boolean dragging;

    public MoveImageView(Context context) {
        this(context, null);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getDrawable() == null) {
            setImageResource(R.drawable.speech_robot_float);
        }
        setOnClickListener(v -> openSpeech());
    }

    private void openSpeech() {
        Intent intent = XiaoZhiUtil.getIntentToSpeech(getContext());
        // The new-task flag lets the start work even when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during a drag,
                // which would shift any coordinates taken relative to it.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Distance is measured from the down point until the slop is passed; a total of 5
                // px with a slop of 8 stays a tap.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(dx, dy);
                    // The reference point moves to the current finger position, so each later move
                    // applies only the step since the previous event.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Returning before the superclass sees the up skips the click, so the pressed
                    // state set on down is cleared here by hand.
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the button, keeping it inside its parent. */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getX() + dx;
        float y = getY() + dy;
        if (parent != null) {
            // Example: with a parent 1080 wide and a button 150 wide, x stays between 0 and 930.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
