/*
 * Draws a rounded-rectangle drop shadow behind a single child view and sizes itself to leave room
 * for it. Callers set colour, corner radius, padding and offset through chained setters, then call
 * draw() to configure the paint. Nothing is shown until then, because dispatchDraw paints only
 * while drawShadow is set. onMeasure reserves the larger of padding and each child margin on every
 * side, onLayout centres the child, and dispatchDraw paints the shadow shape at the child's bounds
 * before the child draws over it.
 */
package com.rentedex.cmp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.cmp.common.utils.StringUtils;

/**
 * 带阴影的容器。可通过设置圆角决定阴影形状
 * 设置padding，如果padding小于子view自身margin，则以子view的margin为准
 * 容器中只能存放一个子View
 */
public class ShadowContainer extends ViewGroup {

	private int dx, dy;          //沿X轴、Y轴偏移量
	/**
	 * Serves both as the shadow blur radius in draw() and as the minimum gap kept on each side of
	 * the child in onMeasure.
	 */
	private float padding;
	
	private String shadowColor;  //阴影颜色，默认为 8F+bgColor
	private float cornerRadius;
	/**
	 * Fill colour of the shadow shape. It must be a string Color.parseColor accepts, and it also
	 * seeds the default shadow colour.
	 */
	private String bgColor= "#ffffff";
	/**
	 * Set only by draw() once both colours parse, and cleared by hideShadow(). It gates all shadow
	 * painting.
	 */
	private boolean drawShadow;
	
	private final Paint mShadowPaint = new Paint();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public ShadowContainer(Context context) {
		this(context, null);
	}

	public ShadowContainer(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}
	public ShadowContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mShadowPaint.setStyle(Paint.Style.FILL);
		mShadowPaint.setAntiAlias(true);
	}

	/**
	 * The setters neither repaint nor re-measure. Colours and offsets apply on the next draw()
	 * call, and padding and radius apply on the next measure or draw pass.
	 */
	public ShadowContainer setColor(String color) {
		this.bgColor = color;
		return this;
	}

	public ShadowContainer setShadowPadding(int padding) {
		this.padding = padding;
		return this;
	}

	public ShadowContainer setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		return this;
	}

	public ShadowContainer setShadowColor(String shadowColor){
		this.shadowColor = shadowColor;
		return this;
	}

	public ShadowContainer setShadowDxy(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
		return this;
	}

	/**
	 * 绘制控件
	 * 阴影通过 setShadowLayer 绘制，需要使用软件绘制层
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (drawShadow) {
			// The layer type is switched once and left in place, even after hideShadow().
			if (getLayerType() != LAYER_TYPE_SOFTWARE) {
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
			// Relies on onMeasure having enforced exactly one child.
			View mContentView = getChildAt(0);
			int left = mContentView.getLeft();
			int top = mContentView.getTop();
			int right = mContentView.getRight();
			int bottom = mContentView.getBottom();

			// draw shadow
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21是5.0
				canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, mShadowPaint);
			} else {
				// Clamps the radius to half of each side so opposite arcs cannot overlap. For
				// example, a 100x40 child with radius 30 gets 20. The clamped value is written
				// back to the field, so later frames keep it.
				cornerRadius = Math.min((bottom - top) / 2, cornerRadius); // 逐次判断用过多高度和宽度来减小圆角，取min保证圆角可以同时生效
				cornerRadius = Math.min((right - left) / 2, cornerRadius);
				Path path = new Path();

				/** left,top;left,bottom*/
				path.moveTo(left + cornerRadius, top);
				// The outline is traced counter-clockwise from the top edge, each arc turning 90
				// degrees. With forceMoveTo false, each arc is joined to the current point by a
				// straight segment.
				path.arcTo(new RectF(left, top, left + cornerRadius * 2, top + cornerRadius * 2), -90, -90, false);

				path.lineTo(left, bottom - cornerRadius);
				path.arcTo(new RectF(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom), 180, -90, false);

				path.lineTo(right - cornerRadius, bottom);
				path.arcTo(new RectF(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom), 90, -90, false);

				path.lineTo(right, top + cornerRadius);
				path.arcTo(new RectF(right - cornerRadius * 2, top, right, top + cornerRadius * 2), 0, -90, false);
				path.close();
				canvas.drawPath(path, mShadowPaint);
			}
		}
		// Children draw after the shadow, so the child covers the filled shape and only the
		// blurred edge stays visible.
		super.dispatchDraw(canvas);
	}

	/**
	 * 绘制阴影
	 */
	public void draw() {
		try {
			// A malformed colour string makes parseColor throw, and the catch then leaves
			// drawShadow as it was.
			mShadowPaint.setColor(Color.parseColor(bgColor));
			// The default shadow colour puts alpha 8f in front of the background's hex digits, so
			// #ffffff becomes #8fffffff.
			mShadowPaint.setShadowLayer(padding, dx, dy,
					Color.parseColor(StringUtils.isEmpty(shadowColor) ? "#8f" + bgColor.replace("#", "") : shadowColor));
			drawShadow= true;
			postInvalidate();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏阴影
	 */
	public void hideShadow(){
		drawShadow= false;
		postInvalidate();
	}

	/**
	 * 测量重新绘制view大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() != 1) {
			throw new IllegalStateException("子View只能有一个");
		}
		int mWidth= getMeasuredWidth();
		int mHeight= getMeasuredHeight();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode =MeasureSpec. getMode(heightMeasureSpec);

		View mContentView = getChildAt(0);
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();

		// Each side keeps whichever is larger, the shadow padding or the child's own margin,
		// truncated to int.
		int margin_bottom = (int) Math.max(padding, (float) params.bottomMargin);
		int margin_left = (int) Math.max(padding, (float) params.leftMargin);
		int margin_right = (int) Math.max(padding, (float) params.rightMargin);
		int margin_top = (int) Math.max(padding, (float) params.topMargin);
		
		int childWidthSize;
		int childWidthMode = MeasureSpec.EXACTLY;
		int childHeightSize;
		int childHeightMode = MeasureSpec.EXACTLY;
		
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			childWidthSize= MeasureSpec.getSize(widthMeasureSpec);
			childWidthMode= MeasureSpec.UNSPECIFIED;
		} else {
			//如果决定尺寸是WRAP_CONTENT,就用AT_MOST,否则用EXACTLY
			//决定子view尺寸的时候，不能用父view尺寸（为了可以设置padding)
			if (params.width == LayoutParams.MATCH_PARENT) {
				// For example, an exact width of 200 with padding 10 and margins 4 and 16 gives
				// sides of 10 and 16, so a MATCH_PARENT child is offered exactly 174.
				childWidthSize= mWidth - margin_left - margin_right;
				childWidthMode = MeasureSpec.EXACTLY;
			} else if (LayoutParams.WRAP_CONTENT == params.width) {
				childWidthSize= mWidth - margin_left - margin_right;
				childWidthMode = MeasureSpec.AT_MOST;
			} else {
				childWidthSize= params.width;
				childWidthMode = MeasureSpec.EXACTLY;
			}
		}

		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSize= MeasureSpec.getSize(heightMeasureSpec);
			childHeightMode= MeasureSpec.UNSPECIFIED;
		} else {
			if (params.height == LayoutParams.MATCH_PARENT) {
				childHeightSize= mHeight - margin_bottom - margin_top;
				childHeightMode = MeasureSpec.EXACTLY;
			} else if (LayoutParams.WRAP_CONTENT == params.height) {
				childHeightSize= mHeight - margin_bottom - margin_top;
				childHeightMode = MeasureSpec.AT_MOST;
			} else {
				childHeightSize= params.height;
				childHeightMode = MeasureSpec.EXACTLY;
			}
		}
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);

		// measureChild treats these specs as the parent's, so it combines them again with the
		// child's layout params and subtracts this view's own padding.
		measureChild(mContentView, childWidthSpec, childHeightSpec);
		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int height = mContentView.getMeasuredHeight();
		int width = mContentView.getMeasuredWidth();
		//重新设置大小，保证不小于子控件加上阴影
		int measuredWidth = mWidth;
		int measuredHeight = mHeight;
		if (heightMode == MeasureSpec.AT_MOST) {
			measuredHeight = margin_top + height + margin_bottom;
		}
		if (widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = margin_right + width + margin_left;
		}
		//子控件小于shadow时，需要增大 measure
		if (measuredWidth < width + padding * 2) {
			measuredWidth = (int) (width + padding *2);
		}

		if (measuredHeight < height + padding * 2) {
			measuredHeight = (int) (height + padding *2);
		}
		// super.onMeasure already recorded the default size, so it is overwritten only when a
		// dimension changed.
		if (measuredHeight != mHeight || measuredWidth != mWidth) {
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}
	

	/**
	 * These overrides give children MarginLayoutParams, which the cast in onMeasure depends on.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(),attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final View mContent = getChildAt(0);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int childWidth = mContent.getMeasuredWidth();
		int childHeight = mContent.getMeasuredHeight();

		// The child is centred, so spare space is split evenly whichever margin is larger. For
		// example, a width of 200 with a 174 child places it from 13 to 187.
		int childLeft = (width -childWidth)/2;
		int childTop = (height -childHeight)/2;
		
		mContent.layout(childLeft, childTop, (width + childWidth)/2, (height + childHeight)/2);
	}	
	

	/**
	 * Package-visible, so views in this package such as TextImageView can build children for this
	 * container.
	 */
	static class LayoutParams extends ViewGroup.MarginLayoutParams {
				
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}
	}

}
