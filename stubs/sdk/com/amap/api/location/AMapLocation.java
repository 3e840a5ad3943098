/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry here serves:
 * one fix read from Android's location service, with the address that Android's Geocoder gives
 * for it, or an error code (0 means success) and its text.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    /** No location provider is enabled. */
    public static final int ERROR_CODE_NO_PROVIDER = 1;
    /** The app holds no location permission. */
    public static final int ERROR_CODE_NO_PERMISSION = 2;
    /** The provider gave no fix. */
    public static final int ERROR_CODE_NO_FIX = 3;

    private int errorCode;
    private String errorInfo;
    private double latitude;
    private double longitude;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    AMapLocation(Location location, Address addr) {
        this.errorCode = LOCATION_SUCCESS;
        this.errorInfo = "success";
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        if (addr != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                sb.append(addr.getAddressLine(i));
            }
            this.address = sb.toString();
            this.country = addr.getCountryName();
            this.province = addr.getAdminArea();
            this.city = addr.getLocality() != null ? addr.getLocality() : addr.getSubAdminArea();
            this.district = addr.getSubLocality();
            this.street = addr.getThoroughfare();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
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

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return street;
    }

    public String getStreet() {
        return street;
    }
}
