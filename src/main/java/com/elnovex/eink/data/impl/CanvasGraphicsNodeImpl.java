/*
 * Holds a canvas node's optional view box and its canvas width and height.
 */
package com.elnovex.eink.data.impl;

import android.graphics.RectF;

import com.elnovex.eink.data.CanvasGraphicsNode;

public class CanvasGraphicsNodeImpl extends FlattenableNode implements CanvasGraphicsNode {
    protected RectF mViewBox;
    protected float mCanvasWidth = 0;
    protected float mCanvasHeight = 0;

    public CanvasGraphicsNodeImpl() {
        super(true);
    }

    public RectF getViewBox() {
        return mViewBox;
    }

    /**
     * An equal box returns early; otherwise its values are copied into a rectangle this node owns,
     * so later changes to the caller's RectF do not reach the node, and null clears the box.
     */
    public void setViewBox(RectF box) {
        if (box == mViewBox || (box != null && box.equals(mViewBox))) {
            return;
        }

        if (box == null) {
            mViewBox = null;
        } else {
            if (mViewBox == null) {
                mViewBox = new RectF();
            }
            
            mViewBox.set(box);
        }
    }

    public float getCanvasWidth() {
        return mCanvasWidth;
    }

    public float getCanvasHeight() {
        return mCanvasHeight;
    }

    /**
     * Both values are stored as given, with no check for zero or negative sizes.
     */
    public void setCanvasSize(float width, float height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
    }
}
