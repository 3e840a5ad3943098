/*
 * Draws a small stroked indicator that widens into view, spins an arc, and then either closes the
 * arc into a tick or shrinks away. Making the view VISIBLE starts the widening, whose end starts
 * the spinner. finish() and reset() only set flags, which the spinner's frame listener acts on, so
 * the order is widen, spin, then tick or hide. All four animators share mPath, which onDraw
 * strokes, and each start method cancels all four first so that one phase runs at a time.
 */
package com.rentedex.cmp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.rentedex.cmp.common.utils.DisplayUtil;

public class TickProgressBar extends View {


    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    private ValueAnimator mAnimatorCircle;
    private ValueAnimator mAnimationShow;
    private ValueAnimator mAnimationHide;
    private ValueAnimator mAnimatorHook;
    /**
     * Set by finish() and cleared only when setVisibility starts a new cycle; resetWhenNext below
     * follows the same rule for reset().
     */
    private boolean finishWhenNext;
    /** The spinner ended by itself (where animations are off, or repeats limited), not cancelled. */
    private boolean circleStopped;
    private boolean resetWhenNext;
    /** The spinner was running when the view left the window, so it starts again on return. */
    private boolean restartCircleOnAttach;

    /**
     * Guards setVisibility, so a VISIBLE while a cycle runs does not restart it; it clears after
     * the tick's delayed callback or when the hide ends.
     */
    boolean progressing;

    private int color = Color.WHITE;

    public TickProgressBar(Context context) {
        super(context);
        init();
    }

    public TickProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TickProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(1.0F));
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        initAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // circleStartTime is taken again here, so a pending finish waits another full spinner
        // period after reattaching.
        if (restartCircleOnAttach) {
            restartCircleOnAttach = false;
            startCircleAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before cancel, since cancel stops it; the cancel also leaves circleStopped false
        // through the listener below.
        restartCircleOnAttach = mAnimatorCircle.isRunning();
        mAnimatorCircle.cancel();
        super.onDetachedFromWindow();
    }

    private int mCircleProgress;

    /**
     * Index 0 is set by startCircleAnimation and cleared by the first frame past angle 0; index 1
     * is set when the closing phase begins.
     */
    private boolean[] circleAnimationState = new boolean[]{
            false,//圈是否仍在首次展开中
            false,//圈是否已经转的足够长了
    };
    private long circleStartTime;

    public void initAnimation() {
        // Values 0..29 times 12 move the arc head in 12-degree steps from 0 to 348 over each 800
        // ms period, repeating forever.
        mAnimatorCircle = ValueAnimator.ofInt(0, 29);
        mAnimatorCircle.setInterpolator(new LinearInterpolator());
        mAnimatorCircle.setDuration(800);
        mAnimatorCircle.setRepeatMode(ValueAnimator.RESTART);
        mAnimatorCircle.setRepeatCount(ValueAnimator.INFINITE);

        // A one-element array so the lambda can change it; it holds the head angle at which
        // closing began.
        int[] hockStartPosition = new int[]{0};

        // Read once here; the oval is inset by this width so the stroke stays within the view.
        final int strokeWidth = (int) mPaint.getStrokeWidth();
        mAnimatorCircle.addUpdateListener(animation -> {
            mPath.reset();
            mCircleProgress = (Integer) animation.getAnimatedValue() * 12;
            int startAngle = mCircleProgress - 270;

            // Start trails the head by 270 degrees, so the first expansion ends at progress 276
            // (start 6). Until then the sweep equals progress (264 at progress 264); after that it
            // stays 270.
            if (circleAnimationState[0] && startAngle > 0) {
                circleAnimationState[0] = false;
            }
            RectF oval = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            // Closing begins only after one full period since the spin started, even if finish()
            // came earlier.
            if (finishWhenNext && System.currentTimeMillis() - circleStartTime > animation.getDuration()) {
                if (circleAnimationState[1]) {
                    // The far end of the arc stays at the recorded angle while its start advances,
                    // so the sweep shrinks; adding 360 covers the head wrapping past 348. With a
                    // recorded 192, progress 228 gives 234, progress 0 gives c 360 and 102, and
                    // progress 84 gives 18, which is below 24, so the tick starts.
                    int c = mCircleProgress < hockStartPosition[0] ? mCircleProgress + 360 : mCircleProgress;
                    int sweepAngle = 270 - Math.abs(c - hockStartPosition[0]);
                    if (sweepAngle < 24) {
                        startHockAnimation();
                    } else {
                        mPath.addArc(oval, startAngle, sweepAngle);
                    }
                } else {
                    mPath.addArc(oval, startAngle, circleAnimationState[0] ? mCircleProgress : 270);
                }

                // Progress 192, 204 or 216 (within 18 of 204) marks the circle long enough;
                // closing draws from the next frame.
                if (!circleAnimationState[1] && Math.abs(mCircleProgress - (270 - 66)) < 18) {
                    circleAnimationState[1] = true;
                    hockStartPosition[0] = mCircleProgress;
                }
            } else if (resetWhenNext && !circleAnimationState[0]) {
                startHideAnimation();
            } else {
                mPath.addArc(oval, startAngle, circleAnimationState[0] ? mCircleProgress : 270);
            }
            postInvalidate();
        });

        // A spinner that ends by itself draws no more frames, so a finish asked for goes on to the
        // tick from its end (or at once, when it has already ended).
        mAnimatorCircle.addListener(new AnimatorListenerAdapter() {
            // Cancel is followed by onAnimationEnd, so this flag tells a cancelled spinner from
            // one that ended on its own.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                circleStopped = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circleStopped = !cancelled;
                if (circleStopped && finishWhenNext) {
                    startHockAnimation();
                }
            }
        });


        // The tick is 18 dp wide and is drawn in steps of unit pixels; at maxHook 54 px, unit is 2
        // and values run from 0 to 27.
        int maxHook = DisplayUtil.dip2px(18.0F);
        final int unit = maxHook / 30 + 1;
        mAnimatorHook = ValueAnimator.ofInt(0, maxHook / unit);
        mAnimatorHook.setInterpolator(new LinearInterpolator());
        mAnimatorHook.setDuration(500);
        mAnimatorHook.addUpdateListener(animation -> {
            int currentV = (Integer) animation.getAnimatedValue();
            // Only the change since the last frame is added, because rLineTo extends the path from
            // its last point; this needs mHookProgress at 0 and the pen at the left middle when
            // the tick starts.
            int value = (currentV - mHookProgress) * unit;
            mHookProgress = currentV;
            // The leg follows the value reached: with values 0..27 the cutoff is 81/8 = 10, so
            // values below 10 go down-right (y grows downward) and the rest go up-right, a short
            // stroke down and then a longer one up.
            if (currentV < (maxHook / unit) * 3 / 8) {
                mPath.rLineTo(value, value);
            } else {
                mPath.rLineTo(value, -value);
            }
            postInvalidate();
        });
        mAnimatorHook.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The finished tick stays shown for 300 ms before the callback runs and
                // progressing clears.
                postDelayed(() -> {
                    if (hookEndCallback != null) {
                        hookEndCallback.onEnd();
                    }
                    progressing = false;
                }, 300);
            }
        });

        mAnimationShow = ValueAnimator.ofInt(0, 11);
        mAnimationShow.setInterpolator(new LinearInterpolator());
        mAnimationShow.setDuration(100);
        mAnimationShow.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The width grows in twelfths of maxHook: at 54 px, value 0 gives 4 and value 11 gives
            // 54. The view must already have layout params.
            layoutParams.width = maxHook * ((Integer) animation.getAnimatedValue() + 1) / 12;
            setLayoutParams(layoutParams);
        });
        mAnimationShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The spinner starts only when the widening ends.
                startCircleAnimation();
            }
        });

        mAnimationHide = ValueAnimator.ofInt(0, 11);
        mAnimationHide.setInterpolator(new LinearInterpolator());
        mAnimationHide.setDuration(100);
        mAnimationHide.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The width shrinks from 11/12 of maxHook to 0 at value 11.
            layoutParams.width = maxHook * (11 - (Integer) animation.getAnimatedValue()) / 12;
            setLayoutParams(layoutParams);
        });
        mAnimationHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing progressing lets the next VISIBLE start a new cycle.
                progressing = false;
                mPath.reset();
                postInvalidate();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A VISIBLE while progressing is ignored. GONE clears the drawing, and other values only
        // reach super.
        if (visibility == VISIBLE) {
            if (!progressing) {
                finishWhenNext = false;
                resetWhenNext = false;
                progressing = true;
                startShowAnimation();
            }
        } else if (visibility == GONE) {
            mPath.reset();
            postInvalidate();
        }
    }

    private int mHookProgress;

    private void startCircleAnimation() {
        mAnimatorCircle.cancel();
        mAnimatorHook.cancel();
        mAnimationShow.cancel();
        mAnimationHide.cancel();
        mPath.reset();
        postInvalidate();
        // The arc grows from zero again, and a new closing point must be recorded.
        circleAnimationState[0] = true;
        circleAnimationState[1] = false;
        circleStartTime = System.currentTimeMillis();
        mAnimatorCircle.start();
    }

    private void startHockAnimation() {
        mAnimatorCircle.cancel();
        mAnimatorHook.cancel();
        mAnimationShow.cancel();
        mAnimationHide.cancel();
        mPath.reset();
        // The tick starts at the left edge, halfway down, and the hook frames extend it from
        // there.
        mPath.moveTo(0, getHeight() / 2);
        postInvalidate();

        mHookProgress = 0;
        mAnimatorHook.start();
    }

    private void startShowAnimation() {
        mAnimatorCircle.cancel();
        mAnimatorHook.cancel();
        mAnimationShow.cancel();
        mAnimationHide.cancel();
        mAnimationShow.start();
    }

    private void startHideAnimation() {
        mAnimatorCircle.cancel();
        mAnimatorHook.cancel();
        mAnimationShow.cancel();
        mAnimationHide.cancel();
        mAnimationHide.start();
    }

    public void finish() {
        // This sets a flag, which the next circle frame acts on; a spinner already ended ticks now.
        finishWhenNext = true;
        if (circleStopped) {
            startHockAnimation();
        }
    }

    public void reset() {
        resetWhenNext = true;
        // On a spinner that has already stopped, a pending finish takes priority over reset. While
        // the spinner runs, a frame before the finish delay can still take the reset branch.
        if (circleStopped && !finishWhenNext) {
            startHideAnimation();
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Takes effect on the next draw, since onDraw strokes with mPaint.
        mPaint.setColor(color);
    }

    public interface HockEndListener {
        public void onEnd();
    }

    /**
     * Called 300 ms after the tick ends; the hide never calls it.
     */
    HockEndListener hookEndCallback;

    public void setHockEndListener(HockEndListener callback) {
        hookEndCallback = callback;
    }
}
