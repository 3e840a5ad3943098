/*
 * Shows one coordinate on an AMap map. onCreate reads lbsLatitude and lbsLongitude from the intent
 * and requests fine-location permission through AndPermission. Only after the permission is
 * granted does it centre the camera on the point and drop an azure marker. The MapView is
 * forwarded only the onCreate and onDestroy lifecycle calls. The activity serves as its own camera
 * callback, and its cancel and finish hooks do nothing.
 */
package com.rentedex.cmp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;

import java.util.List;

/**
 * 展示定位信息
 */
public class ShowLocationActivity extends CMPBaseActivity implements AMap.CancelableCallback{
    private AMap aMap;
    private MapView mMapView = null;
    private Marker marker;
    /**
     * Selects animated camera moves in changeCamera; it is never reassigned, so moves are always
     * animated.
     */
    private boolean animated = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showlocation);

        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLocationActivity.this.finish();
            }
        });

        // The MapView must receive onCreate with the saved state before getMap is called.
        mMapView = (MapView) findViewById(R.id.map);
        /**
         * 设置地图 和地图控件
         */
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        final Intent intent = getIntent();
        // Missing extras default to 0, which would put the pin at latitude 0, longitude 0.
        final double lbsLongitude = intent.getDoubleExtra("lbsLongitude",0);
        final double lbsLatitude = intent.getDoubleExtra("lbsLatitude",0);

        AndPermission.with(this)
                .requestCode(108)//值随便写, 别出现重复就行.
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(ShowLocationActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The request-code check ties this callback to the request above; if
                        // permission is refused, the map stays unmarked.
                        if (requestCode == 108) {
                            initLocation(lbsLatitude,lbsLongitude);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The settings dialog appears only when the denial is permanent; an
                        // ordinary denial just leaves the map empty.
                        if (AndPermission.hasAlwaysDeniedPermission(ShowLocationActivity.this, deniedPermissions)) {
                            // 用默认的提示语。
                            AndPermission.defaultSettingDialog(ShowLocationActivity.this, 400)
                                    .show();

                        }
                    }
                })
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view after the activity's own teardown.
        mMapView.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initLocation(double lbsLatitude, double lbsLongitude) {

        // LatLng takes latitude first; the intent values are read longitude-first but passed in
        // the correct order. The camera is then set to zoom 18 with zero tilt and bearing.
        LatLng latLng = new LatLng(lbsLatitude,lbsLongitude);
        /**
         * 移动到指定Location位置
         */
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        latLng, 18, 0, 0)), this);
        //添加pin
        addMarker(latLng);
    }

    /**
     *
     *改变地图位置.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // The animated path takes 500 ms and reports to the callback; the instant path reports
        // nothing.
        if (animated) {
            //通过动画过渡移动到指定位置
            aMap.animateCamera(update, 500, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    /**
     * The returned marker is kept in a field, and draggable lets the user move the pin.
     */
    private void addMarker(LatLng latLng) {
        //pin相关内容
        marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .draggable(true));
    }


    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

}
