/*
 * An EditText whose left icon is forced to a fixed square size. onDraw reads that icon's bounds
 * together with the measured hint to shift the canvas, so the two are drawn centred together.
 */
package com.rentedex.cmp.lib_offlinecontact.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rentedex.cmp.lib_offlinecontact.R;

/**
 * 左侧图标与提示文字一起居中显示的输入框
 */
@SuppressLint("AppCompatCustomView")
public class EditTextCenterIcon extends EditText {
    public EditTextCenterIcon(Context context) {
        super(context);
    }

    public EditTextCenterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCenterIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public Drawable[] getCompoundDrawables() {
        Drawable[] drawables = super.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // Every call resets the left icon to a square of the search_icon_height dimension,
                // so onDraw always measures that size.
                int iconSize = (int) getResources().getDimension(R.dimen.search_icon_height);
                drawableLeft.setBounds(0, 0, iconSize, iconSize);
            }
        }
        return drawables;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth;
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                 textWidth = getPaint().measureText(getHint().toString()) + drawableLeft.getBounds().width() + getCompoundDrawablePadding();
                // Shifts the canvas right by half the width left over after the hint, icon,
                // drawable padding and side padding. Example: width 400, padding 20 on each side,
                // hint 150, icon 40 and drawable padding 10 give a textWidth of 200 and a shift of
                // (400 - 200 - 40) / 2 = 80. The hint width is used even when text has been typed.
                canvas.translate((getWidth() - textWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
