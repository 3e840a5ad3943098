/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry here serves: the
 * result of a forward geocoding search (the app asks for none; GeocodeSearch never gives one).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
