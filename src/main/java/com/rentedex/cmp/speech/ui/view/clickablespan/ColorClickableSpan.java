/*
 * Styles tappable text in speech content with the orange color resource and no underline, while a
 * tap does nothing.
 */
package com.rentedex.cmp.speech.ui.view.clickablespan;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rentedex.cmp.speech.R;

/**
 * @class : 内容中所点文字的颜色样式
 */
public class ColorClickableSpan extends ClickableSpan {

    // context
    private Context mContext;
    private String clickString;

    public ColorClickableSpan(Context context, String clickString) {
        mContext = context;
        this.clickString = clickString;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the paint's default link color and underline first, so the color and
        // underline set after it replace those defaults.
        super.updateDrawState(ds);        //字体颜色
        ds.setColor(mContext.getResources().getColor(R.color.speech_content_orange));
        //取消下划线
        ds.setUnderlineText(false);
    }
}
