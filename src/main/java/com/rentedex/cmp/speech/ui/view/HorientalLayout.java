package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel of the second-level guide that slides in from the side; it takes the clicks and
 * touches that its screen sets on it.
 */
public class HorientalLayout extends LinearLayout {
    public HorientalLayout(Context context) {
        super(context);
    }

    public HorientalLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorientalLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
