/*
 * Fills two translucent waves of one color and shifts them by the time elapsed since creation. It
 * keeps redrawing about every 30 ms while the view is visible.
 */
package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two waves that run across the bottom of the assistant's screen while it is shown.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Origin for the time-driven shift, so the wave's speed does not depend on how often frames
     * are drawn.
     */
    private final long startTime = System.currentTimeMillis();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Shift in radians: after 400 ms the wave has moved one radian.
        float shift = (System.currentTimeMillis() - startTime) / 400f;
        drawWave(canvas, w, h, shift, Color.argb(90, 0x29, 0x7F, 0xFB));
        // The front wave is more opaque, runs 1.5 times as fast and starts one radian ahead.
        drawWave(canvas, w, h, shift * 1.5f + 1f, Color.argb(140, 0x29, 0x7F, 0xFB));
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(30);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, int color) {
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // One full cycle spans the width, centred at half height with a quarter-height swing,
            // so the crest stays between a quarter and three quarters of the height.
            double y = h / 2.0 + h / 4.0 * Math.sin(2 * Math.PI * x / Math.max(w, 1) + shift);
            path.lineTo(x, (float) y);
        }
        // Closing the path along the bottom edge makes the filled area lie under the wave.
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
