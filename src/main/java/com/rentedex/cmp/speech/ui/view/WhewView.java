/*
 * Draws three filled circles that grow and fade on a shared 1.5 s cycle, spaced evenly in time. It
 * schedules another frame about every 30 ms until stop clears the running flag.
 */
package com.rentedex.cmp.speech.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the microphone while the assistant listens (start) until stop.
 */
public class WhewView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Time of the last start; ring phases are measured from it.
     */
    private long startTime;
    private boolean running;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x29, 0x7F, 0xFB));
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When not running nothing is drawn and no frame is scheduled, which ends the loop after
        // stop.
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < RINGS; i++) {
            // Ring offsets are 0, 500 and 1000 ms, so at start the phases are 0, 1/3 and 2/3.
            float phase = ((elapsed + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
            paint.setAlpha((int) (120 * (1 - phase)));
            // The radius grows from 40 percent to the full half of the shorter side while the
            // alpha falls from 120 to 0.
            canvas.drawCircle(cx, cy, max * (0.4f + 0.6f * phase), paint);
        }
        postInvalidateDelayed(30);
    }
}
