/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the
 * layout that takes pen input on the pen device. Here touches draw strokes in the set colour and
 * width; inserted images are drawn under the ink; export renders both.
 */
package com.elnovex.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PennableLayout extends FrameLayout {

    private static class Item {
        Path path;
        Paint paint;
        Bitmap image;
        float x, y;
    }

    private final List<Item> mItems = new ArrayList<Item>();
    private int mStrokeColor = Color.BLACK;
    private float mStrokeWidth = 4f;
    private boolean mSideKeyEnable;
    private boolean mModified;

    public PennableLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PennableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSideKeyEnable(boolean enable) {
        mSideKeyEnable = enable;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public void insertImage(float x, float y, Bitmap bitmap) {
        Item item = new Item();
        item.image = bitmap;
        item.x = x;
        item.y = y;
        mItems.add(item);
        mModified = true;
    }

    public boolean isDataModified() {
        return mModified;
    }

    public void undo() {
        if (!mItems.isEmpty()) {
            mItems.remove(mItems.size() - 1);
            mModified = !mItems.isEmpty();
            invalidate();
        }
    }

    public void clear() {
        mItems.clear();
        mModified = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Item item = new Item();
                item.path = new Path();
                item.path.moveTo(event.getX(), event.getY());
                item.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                item.paint.setColor(mStrokeColor);
                item.paint.setStrokeWidth(mStrokeWidth);
                item.paint.setStyle(Paint.Style.STROKE);
                item.paint.setStrokeCap(Paint.Cap.ROUND);
                mItems.add(item);
                mModified = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                Item last = mItems.isEmpty() ? null : mItems.get(mItems.size() - 1);
                if (last != null && last.path != null) {
                    last.path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        for (Item item : mItems) {
            if (item.image != null) {
                canvas.drawBitmap(item.image, item.x, item.y, null);
            } else {
                canvas.drawPath(item.path, item.paint);
            }
        }
    }

    /** The bounds of all ink and images, written into out and returned. */
    public Rect computeBounds(Rect out) {
        RectF all = new RectF();
        RectF one = new RectF();
        for (Item item : mItems) {
            if (item.image != null) {
                one.set(item.x, item.y, item.x + item.image.getWidth(), item.y + item.image.getHeight());
            } else {
                item.path.computeBounds(one, true);
                one.inset(-item.paint.getStrokeWidth(), -item.paint.getStrokeWidth());
            }
            all.union(one);
        }
        all.roundOut(out);
        return out;
    }

    /** The content within rect, scaled to width x height; null when either is not positive. */
    public Bitmap export(Rect rect, int width, int height) {
        if (width <= 0 || height <= 0 || rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / rect.width(), (float) height / rect.height());
        canvas.translate(-rect.left, -rect.top);
        drawItems(canvas);
        return bitmap;
    }
}
