/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the pen
 * settings panel's types, a pen (colour and width) and the callback told when the user picks one.
 */
package com.elnovex.penpanel;

import android.content.Context;

public class PenPanel {

    public interface Callback {
        void sendPenChanged(Context context, Pen pen);
    }

    public static class Pen {
        private final int penColor;
        private final float penWidth;

        public Pen(int penColor, float penWidth) {
            this.penColor = penColor;
            this.penWidth = penWidth;
        }

        public int getPenColor() {
            return penColor;
        }

        public float getPenWidth() {
            return penWidth;
        }
    }
}
