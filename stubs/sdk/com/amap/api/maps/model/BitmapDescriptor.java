/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which no registry here serves: a marker's
 * look, here the colour of the dot the plain map view draws.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
