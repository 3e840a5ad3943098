/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 to round; 10 dp at
 * density 1.5 gives 15.
 */
package com.rentedex.cmp.speech.ui.util;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public class DPPX {
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
