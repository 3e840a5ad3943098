/*
 * Requests one location fix with its address on create. The listener moves the map and marker to
 * the fix and enables the confirm button. Confirm copies the fix into the public static fields,
 * then notifies the plugin and finishes. Those static fields are shared state that outlives this
 * screen, and the MapView needs its lifecycle calls forwarded, which onCreate and onDestroy do.
 */
package com.rentedex.cmp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.plugins.location.CMPLocationMarkPlugin;

/**
 * 位置标注: locates the user once, shows the place on the map with its address, and on
 * confirm keeps the place in the static fields that CMPLocationMarkPlugin reads and hands it to
 * the plugin.
 */
public class MarkLocationActivity extends CMPBaseActivity implements AMapLocationListener {
    /**
     * Written only by markLocation, which always resets category to null.
     */
    public static String lbsAddr;
    public static String category;
    public static String lbsCountry;
    public static String lbsProvince;
    public static String lbsCity;
    public static String lbsTown;
    public static String lbsStreet;
    public static double lbsLatitude;
    public static double lbsLongitude;

    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * Last successful fix, set only in onLocationChanged.
     */
    private AMapLocation location;
    private TextView tvAddress;
    private TextView tvOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marklocation);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvAddress = (TextView) findViewById(R.id.tv_mark_address);
        tvOk = (TextView) findViewById(R.id.tv_mark_ok);
        // Stays disabled until a successful fix arrives, which keeps markLocation from running
        // without a location.
        tvOk.setEnabled(false);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markLocation();
            }
        });
        mMapView = (MapView) findViewById(R.id.map);
        // The map view must receive the saved state from the activity's own onCreate.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        // The client gets the application context rather than this activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        // Asks for a single fix that includes address fields.
        locationClient.setLocationOption(new AMapLocationClientOption().setNeedAddress(true).setOnceLocation(true));
        locationClient.setLocationListener(this);
        tvAddress.setText(R.string.mark_location_locating);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result or any error code shows the failure text and leaves the confirm button
        // disabled.
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            tvAddress.setText(R.string.mark_location_failed);
            return;
        }
        location = aMapLocation;
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // Zoom level 18 with no tilt or bearing.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)));
        aMap.addMarker(new MarkerOptions().position(latLng));
        tvAddress.setText(aMapLocation.getAddress());
        tvOk.setEnabled(true);
    }

    private void markLocation() {
        lbsAddr = location.getAddress();
        category = null;
        lbsCountry = location.getCountry();
        lbsProvince = location.getProvince();
        lbsCity = location.getCity();
        // The district is stored as the town.
        lbsTown = location.getDistrict();
        lbsStreet = location.getStreet();
        lbsLatitude = location.getLatitude();
        lbsLongitude = location.getLongitude();
        // The plugin is told only after every field is written.
        CMPLocationMarkPlugin.setActivityResult();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view and the location client.
        mMapView.onDestroy();
        locationClient.onDestroy();
    }
}
