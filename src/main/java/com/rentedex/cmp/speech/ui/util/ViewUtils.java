package com.rentedex.cmp.speech.ui.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Small helpers for the dialogue's rows.
 */
public class ViewUtils {
    /** Shows the text, or hides the view when there is none. */
    public static void settext(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
