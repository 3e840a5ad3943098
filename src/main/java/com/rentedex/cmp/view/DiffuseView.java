/*
 * Draws a filled core disc one third of the smaller half-size, in the theme colour. After start(),
 * each frame also draws rings that begin at the core's edge and grow 2 px every 32 ms, fading to
 * transparent as they near the edge. Nothing is animated before start() is called.
 */
package com.rentedex.cmp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rentedex.cmp.common.utils.ThemeColor;

import java.util.ArrayList;
import java.util.List;

/**
 * 中心一个实心圆，外圈不断向外扩散并渐隐的圆环；start() 后开始扩散
 */
public class DiffuseView extends View {
    private static final int STEP = 2;
    private static final long FRAME_MILLIS = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> rings = new ArrayList<>();
    private boolean diffusing = false;

    public DiffuseView(Context context) {
        super(context);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        diffusing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        if (maxRadius <= 0) {
            return;
        }
        float coreRadius = maxRadius / 3;
        paint.setColor(ThemeColor.getThemeColor());
        if (diffusing) {
            // A new ring starts when none exist or the newest has passed a third of the span. With
            // maxRadius 90 and core 30, that happens once the newest ring exceeds 50.
            if (rings.isEmpty() || rings.get(rings.size() - 1) > coreRadius + (maxRadius - coreRadius) / 3) {
                rings.add(coreRadius);
            }
            // Walking backwards lets rings be removed without shifting the ones not yet visited.
            for (int i = rings.size() - 1; i >= 0; i--) {
                float radius = rings.get(i);
                // Alpha falls linearly with distance from the core: at radius 60 of a 30 to 90
                // span it is 127.
                paint.setAlpha((int) (255 * (1 - (radius - coreRadius) / (maxRadius - coreRadius))));
                canvas.drawCircle(cx, cy, radius, paint);
                if (radius + STEP >= maxRadius) {
                    rings.remove(i);
                } else {
                    rings.set(i, radius + STEP);
                }
            }
            // Schedules the next frame, so the animation keeps running for as long as the view
            // keeps drawing.
            postInvalidateDelayed(FRAME_MILLIS);
        }
        paint.setAlpha(255);
        // The core is drawn last, fully opaque, so it covers the inner start of every ring.
        canvas.drawCircle(cx, cy, coreRadius, paint);
    }
}
