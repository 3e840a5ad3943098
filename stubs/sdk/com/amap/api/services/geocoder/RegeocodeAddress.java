/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry here serves: the
 * address that Android's Geocoder gives for a point.
 */
package com.amap.api.services.geocoder;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String country;
    private final String province;
    private final String city;
    private final List<RegeocodeRoad> roads = new ArrayList<>();

    RegeocodeAddress(Address addr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
            sb.append(addr.getAddressLine(i));
        }
        formatAddress = sb.toString();
        country = addr.getCountryName();
        province = addr.getAdminArea();
        city = addr.getLocality() != null ? addr.getLocality() : addr.getSubAdminArea();
        // Roads hold at most the Geocoder's one thoroughfare, unlike AMap, which lists the nearby
        // roads with their distance and direction.
        if (addr.getThoroughfare() != null) {
            roads.add(new RegeocodeRoad(addr.getThoroughfare()));
        }
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}
