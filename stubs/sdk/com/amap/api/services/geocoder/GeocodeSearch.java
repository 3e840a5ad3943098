/*
 * Stand-in for the AMap search SDK (com.amap.api.services), which no registry here serves:
 * reverse geocoding done by Android's Geocoder on a worker thread, the answer handed to the
 * listener on the main thread with AMapException.CODE_AMAP_SUCCESS, or CODE_AMAP_FAILURE when
 * nothing is found.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class GeocodeSearch {

    /** Coordinates in the map's own system. */
    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> list = new Geocoder(context).getFromLocation(
                                query.point.getLatitude(), query.point.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            result = new RegeocodeResult(new RegeocodeAddress(list.get(0)));
                        }
                    }
                } catch (Exception ignored) {
                    // reported as a failure below
                }
                final RegeocodeResult r = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(r, r != null ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_FAILURE);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }
}
