/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry here serves: the
 * result code that GeocodeSearch reports for a successful search.
 */
package com.amap.api.services.core;

public class AMapException {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The lookup failed or found nothing. */
    public static final int CODE_AMAP_FAILURE = 1001;
}
