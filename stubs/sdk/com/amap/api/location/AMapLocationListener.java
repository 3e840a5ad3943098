/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry here serves:
 * receives the fixes that AMapLocationClient reads from Android's location service.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
