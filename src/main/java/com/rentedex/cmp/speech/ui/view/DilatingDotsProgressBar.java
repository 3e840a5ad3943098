/*
 * Draws three dots whose sizes follow a sine wave timed from the last showNow call. It redraws
 * every 30 ms while visible; hideNow makes the view gone, which ends the redraw chain.
 */
package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots that grow and shrink in turn while the assistant works out what was said (showNow
 * to hideNow).
 */
public class DilatingDotsProgressBar extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x29, 0x7F, 0xFB));
    }

    public void showNow() {
        startTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hideNow() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) DOTS;
        float maxRadius = Math.min(step, getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < DOTS; i++) {
            // The wave repeats every 900 ms, and each dot lags a third of a period (300 ms) behind
            // the one before it.
            double wave = Math.sin(2 * Math.PI * (elapsed / 900.0 - i / (double) DOTS));
            float radius = maxRadius * (0.5f + 0.25f * (float) (wave + 1));
            // The drawn radius runs from 0.4 to 0.8 of maxRadius. For example, a 90x20 px view
            // gives step 30, maxRadius 10, centres at 15, 45 and 75, and radii of 4 to 8 px.
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius * 0.8f, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(30);
        }
    }
}
