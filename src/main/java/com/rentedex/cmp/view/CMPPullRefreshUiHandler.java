/*
 * Draws the pull-to-refresh header: a stroked ring beside a label, centred as a pair across the
 * screen width in a strip of fixed height. PtrFrameLayout calls the PtrUIHandler methods as the
 * pull moves and a refresh starts and ends. These set the label and start or stop two looping
 * animators that pulse the ring's stroke and radius through its setters. initPaint computes the
 * drawing positions on each measure and configuration change, from the resting ring size and the
 * current label. onDraw then rebuilds the ring bounds from the animated radius on every frame.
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

public class CMPPullRefreshUiHandler extends View implements PtrUIHandler {

    /**
     * Label drawn beside the ring. The callbacks swap it, and initPaint measures it for centring.
     */
    private String text;

    private Context context;


    private RectF ringRect;

    private Paint circlePaint;

    private Paint textPaint;

    /**
     * Resting ring size. It is restored after a refresh and used for layout, so the label stays
     * still while the ring pulses.
     */
    private float defaultWidth, defaultRedius;

    private float textSize;

    private int  textColor;

    private int circleColor;

    /**
     * Height of the view in pixels (50dp), forced in onMeasure and halved for the centre line.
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
     * Set while a refresh runs, so onAttachedToWindow knows to restart the animators that
     * onDetachedFromWindow cancelled.
     */
    private boolean animating;

    public CMPPullRefreshUiHandler(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CMPPullRefreshUiHandler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public CMPPullRefreshUiHandler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        PtrLocalDisplay.init(getContext());
        text = context.getString(R.string.cube_ptr_pull_down);

        circleRedius = PtrLocalDisplay.dp2px(8);
        defaultRedius = circleRedius;
        circleWidth = PtrLocalDisplay.dp2px(3);
        defaultWidth = circleWidth;
        // 12sp in pixels, plus 0.5 for rounding; a scaledDensity of 3 gives 36.5.
        textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
        textColor = context.getResources().getColor(R.color.cmp_refresh_text_color);
        circleColor = context.getResources().getColor(R.color.cmp_refresh_ring_color);
        totalHeight = PtrLocalDisplay.dp2px(50);

        // ObjectAnimator resolves "circleWidth" and "circleRedius" to their setters by name, so
        // renaming either setter stops the pulse. Both run 400ms and reverse indefinitely until
        // onUIRefreshComplete cancels them, or the view leaves the window.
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
        text = context.getString(R.string.cube_ptr_pull_down);
        circleWidth = defaultWidth;
        circleRedius = defaultRedius;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        text = context.getString(R.string.cube_ptr_refreshing);
        // Set before the animators start, so a reattach during the refresh resumes the pulse.
        animating = true;
        widthAnimator.start();
        rediusAnimator.start();
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        // Completion from the library always goes through the pull-down path.
        onUIRefreshComplete(ptrFrameLayout, true);
    }

    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout, boolean isPullDown) {
        // With false nothing changes: the ring keeps pulsing, animating stays true and the label
        // keeps the refreshing text.
        if(!isPullDown){
            return;
        }
        text = context.getString(R.string.cube_ptr_refresh_complete);
        animating = false;
        widthAnimator.cancel();
        rediusAnimator.cancel();
        // Cancelling stops at mid-pulse values, so the resting size is written back.
        circleWidth = defaultWidth;
        circleRedius = defaultRedius;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only resumes when a refresh is still running.
        if (animating) {
            widthAnimator.start();
            rediusAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animators once the view leaves the window.
        widthAnimator.cancel();
        rediusAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Fires when the pull falls back below the refresh offset during touch, e.g. an offset of
        // 150 with a last position of 160 and a current position of 140. The label then depends on
        // whether the frame is in pull-to-refresh mode.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (ptrFrameLayout.isPullToRefresh()) {
                    text = context.getString(R.string.cube_ptr_pull_down_to_refresh);
                } else {
                    text = context.getString(R.string.cube_ptr_pull_down);
                }
                invalidate();
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            // The upward crossing switches to the release prompt only when refreshing waits for
            // release.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (!ptrFrameLayout.isPullToRefresh()) {
                    text = context.getString(R.string.cube_ptr_release_to_refresh);
                    invalidate();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent, while the height is always exactly totalHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)totalHeight, MeasureSpec.EXACTLY));
        // Positions are fixed here from the current label until the next measure or configuration
        // change.
        initPaint();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PtrLocalDisplay.init(getContext());
        initPaint();
    }

    private void initPaint() {
        // New Paints are built from the stored colours and size, so their setters apply from the
        // next measure on.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(defaultWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Centres the ring, a 6dp gap and the label on the screen width, then adds the ring's
        // outer half-width. With a width of 9px, a radius of 24px, a gap of 18px, a 150px label
        // and a 1440px screen, the group is 234px and circleX = 603 + 33 = 636.
        circleX = (PtrLocalDisplay.SCREEN_WIDTH_PIXELS - ((defaultWidth + defaultRedius) * 2 + PtrLocalDisplay.dp2px(6) + textPaint.measureText(text))) / 2 + defaultWidth + defaultRedius;
        circleY = totalHeight/2;
        // With the numbers above, the label starts at 636 + 33 + 18 = 687.
        textStartX = circleX + (defaultWidth + defaultRedius) + PtrLocalDisplay.dp2px(6);
        // Centres the text vertically on the view's middle line.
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
        // A fixed centre with the animated radius makes the ring pulse in place.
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
        // For example, an ascent of -40 and a descent of 10 give 25 - 10 = 15.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        //求得两条基准线高度的中间值。
        //若想设置Text的中间位置在某个高度，则（参照单位：手机的左上角为原点，基准点在手机左上角的正下方向） baseline = 高度 + ((descent-ascent)/2-descent)
        return (metrics.descent - metrics.ascent)/2 - metrics.descent;
    }

    public float getCircleWidth() {
        return circleWidth;
    }

    /**
     * rediusAnimator and widthAnimator reach the view through these setters, and the invalidate
     * redraws each animation frame.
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
