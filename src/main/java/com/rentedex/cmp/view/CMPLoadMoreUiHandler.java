/*
 * Draws a loading indicator: a stroked ring beside a text label, centred as a pair across the
 * screen width in a strip of fixed height. PtrFrameLayout drives it through the PtrUIHandler
 * callbacks. These swap the label between pull, release, loading and complete prompts, and start
 * or stop two looping animators that pulse the ring's stroke and radius. The animators write
 * through setCircleWidth and setCircleRedius, which invalidate, so onDraw repaints on every frame.
 * initPaint recomputes the drawing positions on each measure and configuration change, from the
 * resting ring size and the label at that moment.
 */
package com.rentedex.cmp.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.cmp.lib_three.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class CMPLoadMoreUiHandler extends View implements PtrUIHandler {

    /**
     * Label drawn to the right of the ring. The callbacks replace it, and initPaint measures it to
     * centre the ring and label together.
     */
    private String text;

    private Context context;


    private RectF ringRect;

    private Paint circlePaint;

    private Paint textPaint;

    /**
     * Resting stroke width and radius. They are restored when loading ends or resets, and layout
     * uses them so the label does not shift while the ring pulses.
     */
    private float defaultWidth, defaultRedius;

    private float textSize;

    private int  textColor;

    private int circleColor;

    /**
     * Height of the view in pixels (50dp). onMeasure imposes it, and it is halved to find the
     * vertical centre line.
     */
    private float totalHeight;

    private float circleWidth;

    private float circleRedius;

    private ObjectAnimator widthAnimator;

    private ObjectAnimator rediusAnimator;

    private float circleX;

    private float circleY;

    private float textStartX;

    private float textStartY;

    /**
     * True from onUIRefreshBegin until completion, so that a reattached view can resume the pulse.
     */
    private boolean animating;

    public CMPLoadMoreUiHandler(Context context) {
        this(context, null);
    }

    public CMPLoadMoreUiHandler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMPLoadMoreUiHandler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        PtrLocalDisplay.init(getContext());
        text = context.getString(R.string.cube_ptr_pull_up_to_load);

        circleRedius = PtrLocalDisplay.dp2px(8);
        defaultRedius = circleRedius;
        circleWidth = PtrLocalDisplay.dp2px(3);
        defaultWidth = circleWidth;
        // Converts 12sp to pixels and adds 0.5 for rounding; at a scaledDensity of 2 this gives
        // 24.5.
        textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
        textColor = context.getResources().getColor(R.color.cmp_refresh_text_color);
        circleColor = context.getResources().getColor(R.color.cmp_refresh_ring_color);
        totalHeight = PtrLocalDisplay.dp2px(50);

        // The animators find setCircleWidth and setCircleRedius by these property names, so
        // renaming either setter stops the pulse. The stroke swings from 3 to 5dp and the radius
        // from 8 to 4dp, 400ms each way, looping until cancelled.
        widthAnimator = ObjectAnimator.ofFloat(this, "circleWidth", new float[]{PtrLocalDisplay.dp2px(3), PtrLocalDisplay.dp2px(5)});
        widthAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        widthAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        widthAnimator.setDuration(400);

        rediusAnimator = ObjectAnimator.ofFloat(this, "circleRedius", new float[]{PtrLocalDisplay.dp2px(8), PtrLocalDisplay.dp2px(4)});
        rediusAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rediusAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rediusAnimator.setDuration(400);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        text = context.getString(R.string.cube_ptr_pull_up_to_load);
        circleWidth = defaultWidth;
        circleRedius = defaultRedius;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        text = context.getString(R.string.cube_ptr_loading);
        // animating is set before the animators start, so a detach and reattach during loading
        // resumes the pulse.
        animating = true;
        widthAnimator.start();
        rediusAnimator.start();
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        // The library's completion callback takes the normal path: the ring stops and the label
        // switches to the load-complete text.
        onUIRefreshComplete(ptrFrameLayout, false);
    }

    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout, boolean isLastPage) {
        animating = false;
        widthAnimator.cancel();
        rediusAnimator.cancel();
        // Cancelling leaves the properties at their mid-pulse values, so the resting size is
        // written back before the redraw.
        circleWidth = defaultWidth;
        circleRedius = defaultRedius;
        // On the last page the loading text stays; only the ring stops.
        if(isLastPage){
            invalidate();
            return;
        }
        text = context.getString(R.string.cube_ptr_load_complete);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            widthAnimator.start();
            rediusAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animators so they stop invalidating a view that has left the window.
        widthAnimator.cancel();
        rediusAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Fires when the pull drops back across the refresh offset while the finger is still down,
        // e.g. an offset of 120 with a last position of 130 and a current position of 110.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (ptrFrameLayout.isPullToRefresh()) {
                    text = context.getString(R.string.cube_ptr_pull_up_to_load);
                } else {
                    text = context.getString(R.string.cube_ptr_pull_up_to_load);
                }
                invalidate();
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (!ptrFrameLayout.isPullToRefresh()) {
                    text = context.getString(R.string.cube_ptr_release_to_load);
                    invalidate();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width spec but forces the height to exactly totalHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)totalHeight, MeasureSpec.EXACTLY));
        // Positions are computed from the label current at measure time. A label change that only
        // invalidates is redrawn at those same positions.
        initPaint();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PtrLocalDisplay.init(getContext());
        initPaint();
    }

    private void initPaint() {
        // New Paints are built from the stored colours and size, so setTextColor, setTextSize and
        // setCircleColor take effect at the next measure or configuration change.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(defaultWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Centres the ring, a 6dp gap and the label on the screen width, then moves right by the
        // ring's outer half-width. With a width of 6px, a radius of 16px, a gap of 12px, a 100px
        // label and a 1080px screen, the group is 156px wide and circleX = 462 + 22 = 484.
        circleX = (PtrLocalDisplay.SCREEN_WIDTH_PIXELS - ((defaultWidth + defaultRedius) * 2 + PtrLocalDisplay.dp2px(6) + textPaint.measureText(text))) / 2 + defaultWidth + defaultRedius;
        circleY = totalHeight/2;
        // The label starts 6dp past the ring's right edge: with the numbers above, 484 + 22 + 12 =
        // 518.
        textStartX = circleX + (defaultWidth + defaultRedius) + PtrLocalDisplay.dp2px(6);
        textStartY = totalHeight / 2 + getBaseline(textPaint);
        ringRect = new RectF();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds follow the animated radius around a fixed centre, so the ring shrinks and
        // grows in place.
        ringRect.left = circleX - circleRedius;
        ringRect.right = circleX + circleRedius;
        ringRect.top = circleY - circleRedius;
        ringRect.bottom = circleY + circleRedius;
        circlePaint.setStrokeWidth(circleWidth);
        canvas.drawArc(ringRect, 0, 360, false, circlePaint);
        canvas.drawText(text, textStartX, textStartY, textPaint);
    }

    //通过对paint设置不同的FontMetrics基准线，来达到字体的Vertical position
    public static float getBaseline(Paint textPaint){
        // Example: an ascent of -28 and a descent of 8 give (8 + 28) / 2 - 8 = 10, so the baseline
        // sits 10px below the wanted text centre.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        //求得两条基准线高度的中间值。
        //若想设置Text的中间位置在某个高度，则（参照单位：手机的左上角为原点，基准点在手机左上角的正下方向） baseline = 高度 + ((descent-ascent)/2-descent)
        return (metrics.descent - metrics.ascent)/2 - metrics.descent;
    }

    public float getCircleWidth() {
        return circleWidth;
    }

    /**
     * widthAnimator calls this on each frame, and the invalidate here is what makes the pulse
     * visible.
     */
    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public float getCircleRedius() {
        return circleRedius;
    }

    public void setCircleRedius(float circleRedius) {
        this.circleRedius = circleRedius;
        invalidate();
    }
}
