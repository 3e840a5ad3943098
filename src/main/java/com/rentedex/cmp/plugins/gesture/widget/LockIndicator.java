/*
 * Draws nine circles in a 3x3 grid centred in the view, filling those whose digit 1 to 9 appears
 * in the pattern and outlining the rest. setPath stores the pattern, with null stored as "", and
 * redraws. Only which digits appear matters, not their order.
 */
package com.rentedex.cmp.plugins.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码缩略图: a small 3x3 grid in which the points of a pattern ("1235") are filled.
 */
public class LockIndicator extends View {

    private static final int SELECTED_COLOR = Color.rgb(41, 127, 251);
    private static final int NORMAL_COLOR = Color.rgb(204, 204, 204);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline stroke is 1 dp.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view prefers a 36 dp square, and resolveSize lets an exact or at-most size from the
        // parent override it.
        int side = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid uses the smaller side so it stays square, and the offsets centre it along the
        // longer one.
        int side = Math.min(getWidth(), getHeight());
        float cell = side / 3f;
        // A side of 108 px gives cells of 36 px and circles with a radius of 9 px.
        float radius = cell / 4f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        for (int i = 0; i < 9; i++) {
            // Point i stands for the digit '1' + i in row i / 3 and column i % 3, so i = 4 is "5",
            // the centre.
            boolean selected = path.indexOf((char) ('1' + i)) >= 0;
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            float cx = left + cell * (i % 3) + cell / 2;
            float cy = top + cell * (i / 3) + cell / 2;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
