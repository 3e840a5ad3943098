package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the contact list: A to Z, then "#" for names outside A–Z. Touching or
 * dragging over a letter tells the listener that letter.
 */
public class ContactRightView extends View {

    private String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UpdateListView updateListView;
    private int touched = -1;
    private int lastVisibility = VISIBLE;

    public ContactRightView(Context context) {
        this(context, null);
    }

    public ContactRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The letters the list has, in order.
     */
    public void setLetters(String[] letters) {
        LETTERS = letters;
        invalidate();
    }

    /**
     * Shows or hides the bar; in landscape, where the letters do not fit, it stays hidden. The
     * requested visibility is kept for the next orientation change.
     */
    public void setVisibilityWithOrientation(int visibility) {
        boolean landscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        setVisibility(landscape ? GONE : visibility);
        lastVisibility = visibility;
    }

    /**
     * A bar hidden directly (no letters, or the frequent-contacts list) stays hidden after the next
     * orientation change.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        lastVisibility = visibility;
    }

    public int getLastVisibility() {
        return lastVisibility;
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#3AADFB") : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != touched) {
                    touched = index;
                    invalidate();
                    if (updateListView != null) {
                        updateListView.updateListView(LETTERS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface UpdateListView {
        void updateListView(String text);
    }
}
