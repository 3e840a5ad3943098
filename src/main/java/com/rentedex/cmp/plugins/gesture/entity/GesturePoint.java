/*
 * Holds one grid point's pixel bounds, its image, its number and its state. GestureDrawline
 * hit-tests touches with contains, draws lines between centres, and sets the state. setPointState
 * mirrors that state onto the image's selected and activated flags, so the image's drawable can
 * change its look.
 */
package com.rentedex.cmp.plugins.gesture.entity;

import android.widget.ImageView;

/**
 * 九宫格中的一个点: its bounds in the grid, its image and its number (1 to 9).
 */
public class GesturePoint {

    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;

    private final int leftX;
    private final int rightX;
    private final int topY;
    private final int bottomY;
    private final ImageView image;
    private final int num;
    /**
     * The state starts as 0, POINT_STATE_NORMAL, but the image flags are only changed once
     * setPointState is called.
     */
    private int pointState;

    public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        this.num = num;
    }

    public int getCenterX() {
        // Integer division: a left of 10 and a right of 21 give a centre of 15.
        return (leftX + rightX) / 2;
    }

    public int getCenterY() {
        return (topY + bottomY) / 2;
    }

    public int getNum() {
        return num;
    }

    public int getPointState() {
        return pointState;
    }

    /**
     * The image shows the state: selected when drawn over, activated when the pattern was wrong.
     */
    public void setPointState(int pointState) {
        this.pointState = pointState;
        image.setSelected(pointState == POINT_STATE_SELECTED);
        image.setActivated(pointState == POINT_STATE_WRONG);
    }

    public boolean contains(float x, float y) {
        // The left and top edges are inclusive and the right and bottom edges exclusive, so a
        // touch on a shared edge belongs to one point only.
        return x >= leftX && x < rightX && y >= topY && y < bottomY;
    }
}
