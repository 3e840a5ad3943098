/*
 * The view keeps shared state that its methods depend on. onTouchEvent builds path from the points
 * the finger enters and records the finger position, and onDraw reads both. Once a finger lifts
 * with at least one point, touch stays disabled until clearDrawlineState's posted reset runs. The
 * owner must therefore call clearDrawlineState after each callback, or the view stops responding.
 * The wrong flag turns every line red until that reset.
 */
package com.rentedex.cmp.plugins.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.rentedex.cmp.plugins.gesture.entity.GesturePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线: follows the finger over the points of the grid, draws the lines between the points
 * passed and to the finger, and when the finger lifts hands the pattern on as the numbers of its
 * points in order ("1235"). To input it gives the pattern to onGestureCodeInput; to verify it
 * compares it with the password and calls checkedSuccess, or checkedFail with the pattern.
 */
public class GestureDrawline extends View {

    private static final int LINE_COLOR = Color.rgb(41, 127, 251);
    private static final int WRONG_COLOR = Color.rgb(255, 96, 96);

    /**
     * The grid's points, passed in by the caller; this view changes their states.
     */
    private final List<GesturePoint> list;
    /**
     * The points passed, in order; a point is never added twice.
     */
    private final List<GesturePoint> path = new ArrayList<>();
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float fingerX;
    private float fingerY;
    private boolean drawing;
    private boolean isTouchEnabled = true;
    private boolean wrong;

    public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify, String userName, String passWord, GestureCallBack callBack) {
        super(context);
        this.list = list;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled still consumes the events, so touches made while waiting
        // for the reset are swallowed.
        if (!isTouchEnabled) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern; a touch that begins outside every point
                // leaves path empty until the finger enters one.
                path.clear();
                drawing = true;
                addPointAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                addPointAt(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that never entered a point sends no callback and leaves touch enabled.
                if (path.isEmpty()) {
                    break;
                }
                // Touch stays off from here until clearDrawlineState's reset runs.
                isTouchEnabled = false;
                String code = getCode();
                if (!isVerify) {
                    callBack.onGestureCodeInput(code);
                } else if (code.equals(passWord)) {
                    callBack.checkedSuccess();
                } else {
                    // Setting wrong turns the lines red in onDraw, and setting the points' state
                    // marks them on their images.
                    wrong = true;
                    for (GesturePoint p : path) {
                        p.setPointState(GesturePoint.POINT_STATE_WRONG);
                    }
                    callBack.checkedFail(code);
                }
                break;
            default:
                break;
        }
        // The finger position is stored for every event, including UP, but onDraw uses it only
        // while drawing.
        fingerX = x;
        fingerY = y;
        invalidate();
        return true;
    }

    private void addPointAt(float x, float y) {
        for (GesturePoint p : list) {
            // Only the current coordinates are checked, so a fast move that skips over a point
            // does not add it. The first point under the finger that is not already in path is
            // added.
            if (p.contains(x, y) && !path.contains(p)) {
                p.setPointState(GesturePoint.POINT_STATE_SELECTED);
                path.add(p);
                // At most one point is added per event.
                return;
            }
        }
    }

    private String getCode() {
        StringBuilder sb = new StringBuilder();
        for (GesturePoint p : path) {
            // Each number is appended in decimal; numbers 1 to 9 give one digit each.
            sb.append(p.getNum());
        }
        return sb.toString();
    }

    /**
     * 清除连线: at once for 0, else the pattern stays shown as wrong for delayTime ms; touching is
     * taken up again once it is cleared.
     */
    public void clearDrawlineState(long delayTime) {
        // A delay of 0 skips the wrong display. The reset is still posted, so it runs after the
        // current main-thread message rather than inside this call.
        if (delayTime > 0) {
            wrong = true;
            for (GesturePoint p : path) {
                p.setPointState(GesturePoint.POINT_STATE_WRONG);
            }
            invalidate();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every point in the grid is reset, not just those in path.
                for (GesturePoint p : list) {
                    p.setPointState(GesturePoint.POINT_STATE_NORMAL);
                }
                path.clear();
                wrong = false;
                isTouchEnabled = true;
                invalidate();
            }
        }, delayTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path.isEmpty()) {
            return;
        }
        paint.setColor(wrong ? WRONG_COLOR : LINE_COLOR);
        // Lines join consecutive points starting from index 1, so a single point draws no segment
        // except the trailing one.
        for (int i = 1; i < path.size(); i++) {
            GesturePoint a = path.get(i - 1);
            GesturePoint b = path.get(i);
            canvas.drawLine(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY(), paint);
        }
        // The trailing line to the finger is drawn only while the finger is down.
        if (drawing) {
            GesturePoint last = path.get(path.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), fingerX, fingerY, paint);
        }
    }

    public interface GestureCallBack {
        /**
         * 输入的手势密码 (input mode)
         */
        void onGestureCodeInput(String inputCode);

        /**
         * 验证成功 (verify mode)
         */
        void checkedSuccess();

        /**
         * 验证失败 (verify mode), with the pattern drawn
         */
        void checkedFail(String errorImgPath);
    }
}
