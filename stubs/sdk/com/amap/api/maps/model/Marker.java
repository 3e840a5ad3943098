/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which no registry here serves: a marker shown
 * on the map.
 */
package com.amap.api.maps.model;

public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public int getColor() {
        return options.getIcon().getColor();
    }
}
