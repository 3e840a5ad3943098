/*
 * Lets one key be intercepted before this RelativeLayout passes it on to its children. An
 * InterceptEntry pairs a key code with a listener. dispatchKeyEvent hands matching events to that
 * listener first and consumes them when it returns true; otherwise normal dispatch continues.
 */
package com.rentedex.cmp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    /**
     * Only one entry is kept; a later setInterceptListener call replaces it, and null turns
     * interception off.
     */
    private InterceptEntry entry;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static class InterceptEntry {
        int            keyCode;
        InterceptListener listener;

        public InterceptEntry(int keyCode, InterceptListener listener) {
            this.keyCode = keyCode;
            this.listener = listener;
        }
    }

    public interface InterceptListener {
        boolean onKey(KeyEvent event);
    }

    public void setInterceptListener(InterceptEntry entry) {
        this.entry = entry;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Because only the key code is compared, both key-down and key-up events with that code
        // reach the listener.
        if (entry != null && entry.keyCode == event.getKeyCode() && entry.listener.onKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
