/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: a
 * canvas node with a view box and a size.
 */
package com.elnovex.eink.data;

import android.graphics.RectF;

public interface CanvasGraphicsNode extends CompositeGraphicsNode {
    RectF getViewBox();

    void setViewBox(RectF box);

    void setCanvasSize(float width, float height);
}
