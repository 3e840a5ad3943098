/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry here serves:
 * reads fixes from Android's location service (LocationManager: GPS first when asked, else the
 * network provider), looks their address up with Android's Geocoder when the option asks for it,
 * and hands each fix to the listener on the main thread; once, or every interval until stopped.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener systemListener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        stopLocation();
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = provider(lm);
        if (provider == null) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_NO_PROVIDER, "no location provider is enabled"));
            return;
        }
        final AMapLocationClientOption opt = option;
        systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (opt.onceLocation) {
                    stopLocation();
                }
                report(location, opt);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            Location last = lm.getLastKnownLocation(provider);
            if (opt.onceLocation && !opt.onceLocationLatest && last != null) {
                systemListener = null;
                report(last, opt);
                return;
            }
            if (opt.onceLocation) {
                lm.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
            } else {
                lm.requestLocationUpdates(provider, opt.interval, 0f, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            systemListener = null;
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_NO_PERMISSION, "no location permission"));
        }
    }

    public void stopLocation() {
        if (systemListener != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(systemListener);
            systemListener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Only Android's GPS and network providers are considered here, whereas the AMap SDK locates
     * through its own positioning service as well as GPS.
     */
    private String provider(LocationManager lm) {
        if (lm == null) {
            return null;
        }
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps && (option.gpsFirst || !network)) {
            return LocationManager.GPS_PROVIDER;
        }
        return network ? LocationManager.NETWORK_PROVIDER : null;
    }

    private void report(final Location location, final AMapLocationClientOption opt) {
        if (location == null) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_NO_FIX, "no fix"));
            return;
        }
        // The address comes from Android's Geocoder on a new thread and stays null when no
        // Geocoder is present or the lookup fails, whereas the AMap SDK resolves addresses through
        // its own service.
        if (!opt.needAddress || !Geocoder.isPresent()) {
            deliver(new AMapLocation(location, null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                } catch (Exception ignored) {
                    // the fix goes on without an address
                }
                deliver(new AMapLocation(location, address));
            }
        }, "AMapLocationClient").start();
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
