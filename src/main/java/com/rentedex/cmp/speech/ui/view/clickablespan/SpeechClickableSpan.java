/*
 * Colors its text in the assistant's blue without an underline. On a tap it forwards its key and
 * type to the listener given at construction.
 */
package com.rentedex.cmp.speech.ui.view.clickablespan;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rentedex.cmp.speech.R;

/**
 * @class : 对话内容中可点击的选项: a choice or link in the assistant's text. A tap hands the
 * chosen words and the row's node type to the listener.
 */
public class SpeechClickableSpan extends ClickableSpan {
    private final Context mContext;
    private final String key;
    private final String type;
    private final int position;
    private final ContentClickListener listener;

    public SpeechClickableSpan(Context context, String key, String type, int position, ContentClickListener listener) {
        this.mContext = context;
        this.key = key;
        this.type = type;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a tap does nothing.
        if (listener != null) {
            listener.onClick(widget, key, type);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The color is read from resources on each redraw, through the context kept at
        // construction.
        ds.setColor(mContext.getResources().getColor(R.color.speech_user_name_blue));
        // Removes the underline that the superclass sets.
        ds.setUnderlineText(false);
    }

    public interface ContentClickListener {
        void onClick(View widget, String key, String type);
    }
}
