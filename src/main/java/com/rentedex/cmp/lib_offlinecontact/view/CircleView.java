/*
 * A TextView that paints a filled circle, white by default, behind its normal content, with
 * anti-aliasing and bitmap filtering applied to the canvas.
 */
package com.rentedex.cmp.lib_offlinecontact.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CircleView extends TextView {

    private Paint mBgPaint = new Paint();
    /**
     * Adds the anti-alias and bitmap-filter flags to every paint drawn on the canvas while this
     * view draws.
     */
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);


    public CircleView(Context context) {
        this(context, null);
    }
    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Changes only the circle's paint, not the view's background drawable.
     */
    public void setBackgroundColor(int color) {
        mBgPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        // The radius is half the larger side. A 100x60 view gets a circle of radius 50 centred at
        // (50, 30), which runs past the top and bottom. The circle is drawn before super.draw so
        // the text sits on top.
        canvas.drawCircle(getWidth()/2, getHeight()/2, Math.max(getWidth(), getHeight())/2, mBgPaint);
        super.draw(canvas);
    }
}
