/*
 * Draws one dot per adapter page, centred as a row, and highlights the current page. It follows
 * page selection and adapter data changes. setViewPager must come before anything else, because
 * update and onDraw rely on the state it sets.
 */
package com.rentedex.cmp.m3_base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个圆点，当前页的圆点实心高亮
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int count;
    private int current;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            update();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            // Only an adapter present at this moment is observed; an adapter set on the pager
            // later is not.
            adapter.registerDataSetObserver(dataSetObserver);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        update();
    }

    private void update() {
        PagerAdapter adapter = viewPager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        current = viewPager.getCurrentItem();
        // One page or none hides the indicator entirely, and GONE also frees its space in the
        // layout.
        setVisibility(count > 1 ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        // The row width is the dot diameters plus the gaps between them. For example, at density 1
        // the radius is 3 and the gap is 8, so three dots need 3*6+2*8 = 34 px.
        float width = count * radius * 2 + (count - 1) * gap;
        // The first dot's centre: in a 100 px wide view, (100-34)/2+3 = 36, followed by 50 and 64.
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (i == current) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#3CBAFF"));
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#C8C8C8"));
            }
            canvas.drawCircle(x, y, radius, paint);
            // Steps one dot diameter plus one gap to the next centre.
            x += radius * 2 + gap;
        }
    }
}
