/*
 * Shows a drawable that spins through the rotate animation resource at constant speed, as a
 * loading indicator. The image comes from the imageSource attribute or, when that is absent, a
 * background with a theme-tinted mask layered on it. Spinning starts on attach if visible or when
 * made visible, and stops on detach or when set to GONE. The stated flag lets setVisibility skip
 * restarting an animation that is already running.
 */
package com.rentedex.cmp.m3_base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.m3_base.R;

public class RotateProgressBar extends ImageView {
	private Drawable resource;   // 图片资源
	/**
	 * Loaded as soon as the superclass constructor returns, so init can already set its
	 * interpolator.
	 */
	Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
	/**
	 * True once the animation has been started and not since cleared by GONE.
	 */
	boolean stated = false;

	public RotateProgressBar(Context context) {
		super(context);
		init(null, 0, 0);
	}

	public RotateProgressBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0, 0);
	}

	public RotateProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr, 0);
	}

	public RotateProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs, defStyleAttr, defStyleRes);
	}

	private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
			attrs, R.styleable.RotateProgressBar, defStyleAttr, defStyleRes);

		// Null when the attribute is not set, which selects the layered fallback below.
		this.resource = a.getDrawable(R.styleable.RotateProgressBar_imageSource);
		if (resource == null) {
			Drawable bg = this.getResources().getDrawable(R.drawable.common_icon_loading_bg);
			Drawable mask = this.getResources().getDrawable(R.drawable.common_icon_loading_mask);
			// SRC_ATOP paints the theme color only over the mask's opaque pixels, keeping its
			// shape.
			mask.setColorFilter(ThemeColor.getThemeColor(),
				PorterDuff.Mode.SRC_ATOP);

			// The mask comes after bg in the array, so it is drawn on top.
			resource = new LayerDrawable(new Drawable[] {
				bg, mask });

		}
		setImageDrawable(resource);

		// Keeps the spin at a constant speed instead of easing.
		this.rotateAnimation.setInterpolator(new LinearInterpolator());

		// Recycled only after every attribute is read; the array must not be used afterwards.
		a.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view not visible at attach starts spinning later, through setVisibility(VISIBLE).
		if (this.getVisibility() == VISIBLE) {
			this.startAnimation(rotateAnimation);
			stated = true;
		}

	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.clearAnimation();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE && !stated) {
			this.startAnimation(rotateAnimation);
			stated = true;
		} else if (visibility == View.GONE) {
			this.clearAnimation();
			stated = false;
		}

	}
}
