/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry here serves: a road
 * near a reverse-geocoded point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeRoad {

    private final String name;

    RegeocodeRoad(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
