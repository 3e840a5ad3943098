/*
 * Each frame redraws three sine lines whose height eases toward the last volume. It schedules the
 * next frame about 30 ms later only while running and not paused. startAnim and onResume restart
 * the frame loop through invalidate, and stopAnim flattens the lines on the next draw.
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
 * Lines that wave with the loudness of the voice heard (setVolume, 0 to 100) while the animation
 * runs (startAnim to stopAnim); paused with its screen.
 */
public class WaveLineView extends View {
    private static final int[] COLORS = {Color.rgb(0x29, 0x7F, 0xFB), Color.rgb(0x5A, 0xC8, 0xFA), Color.rgb(0xA0, 0x7C, 0xF8)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    /**
     * Set by onPause and release; it stops new frames from being scheduled, but the current one
     * still draws.
     */
    private boolean paused;
    /**
     * Target level for the amplitude, clamped to 10 through 100, so setVolume(0) yields 10.
     */
    private float volume = 10;
    /**
     * Amplitude actually drawn, eased toward volume on every frame.
     */
    private float amplitude = 10;
    private float phase;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(10, Math.min(100, volume));
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        amplitude = 10;
        invalidate();
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void release() {
        running = false;
        paused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // Closes a fifth of the gap per frame: moving from 10 toward 60 it goes to 20, then 28,
        // and so on.
        amplitude += (volume - amplitude) / 5;
        for (int line = 0; line < COLORS.length; line++) {
            paint.setColor(COLORS[line]);
            path.reset();
            // Each later line is a quarter shorter, giving full, 75 percent and 50 percent. When
            // stopped the scale is 0, so the lines lie flat at mid height.
            float scale = running ? amplitude / 100f * mid * (1 - line * 0.25f) : 0;
            for (int x = 0; x <= w; x += 4) {
                float t = x / (float) Math.max(w, 1);
                // Half a sine over the width pins each line to the middle at both ends.
                double envelope = Math.sin(Math.PI * t);
                // Two full waves span the width, and each line's phase is offset by its index.
                float y = (float) (mid + scale * envelope * Math.sin(4 * Math.PI * t + phase + line));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (running && !paused) {
            phase += 0.25f;
            postInvalidateDelayed(30);
        }
    }
}
