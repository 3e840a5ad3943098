/*
 * Draws a white check mark from two round-capped 5dp strokes inside a 38 by 27 dp frame, with init
 * converting every size to pixels once so onDraw only reads the fields.
 */
package com.rentedex.cmp.m3_base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.rentedex.cmp.common.utils.DisplayUtil;

public class RightView extends View {
	private Paint mPaint;
	
	private int half_line;
	private int dp_13;
	private int width;
	private int height;

	public RightView(Context context) {
		super(context);
		init();
	}

	public RightView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(DisplayUtil.dip2px(5f));
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		width = DisplayUtil.dip2px(38f);
		height = DisplayUtil.dip2px(27f);
		dp_13 = DisplayUtil.dip2px(13f);
		// Half the 5dp stroke width, used as an inset so the round caps stay inside the frame
		// edges.
		half_line = DisplayUtil.dip2px(2.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the layout through View, so the width and height fields only shape the
		// drawing, not the measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//左下线
		int startX = half_line;
		int startY = dp_13;
		int endX = startX + dp_13;
		int endY = height - half_line;
		// Short stroke, in dp: from (2.5, 13) down to (15.5, 24.5).
		canvas.drawLine(startX, startY, endX, endY, mPaint);
		//右上线
		startX = startX + dp_13;
		startY = height - half_line;
		endX = width - half_line;
		endY = half_line;
		// Long stroke starting where the short one ends, (15.5, 24.5), rising to (35.5, 2.5).
		canvas.drawLine(startX, startY, endX, endY, mPaint);
	}
}
