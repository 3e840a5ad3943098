/*
 * Shows text in a TextView and styles only the first match of the pattern: the match's inner
 * characters become a clickable link in the given colour, and its first and last characters get
 * the feedback colour. For example, if the match "[open]" starts at index 4, indices 5–9 are
 * clickable and indices 4 and 9 are coloured. With no match, the text is shown plain.
 */
package com.rentedex.redpacket;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.uc.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanableUtil {

    /**
     * color is a resource id, looked up through AppContext on each draw; the underline is removed
     * so only the colour marks the link.
     */
    public static void setSpanableText(TextView textView, String text, Pattern pattern, final int color, final SpannableStringOnClickListener listener) {
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(AppContext.getInstance().getResources().getColor(color));
                    ds.setUnderlineText(false);
                }
            }, matcher.start()+1, matcher.end()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // colour the first and last character of the match
            spannableString.setSpan(new ForegroundColorSpan(AppContext.getInstance().getResources().getColor(R.color.bg_redpacket_feedback)), matcher.start(), matcher.start()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(AppContext.getInstance().getResources().getColor(R.color.bg_redpacket_feedback)), matcher.end() - 1, matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // The movement method is set even with no match; without it, the clickable span would not
        // receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface SpannableStringOnClickListener {
        void onClick();
    }

}
