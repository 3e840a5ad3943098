/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which no registry here serves: makes a
 * default marker look of a given hue (degrees on the colour wheel).
 */
package com.amap.api.maps.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {

    public static final float HUE_AZURE = 210.0F;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
    }
}
