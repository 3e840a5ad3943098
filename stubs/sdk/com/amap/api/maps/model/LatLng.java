/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which no registry here serves: a point given
 * by latitude and longitude.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
