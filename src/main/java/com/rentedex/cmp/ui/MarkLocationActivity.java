package com.rentedex.cmp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.plugins.location.CMPLocationMarkPlugin;
import com.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;

import org.json.JSONObject;

/**
 * 标注位置：定位当前所在位置并在地图上标出，确定后把位置交给位置标注插件
 */
public class MarkLocationActivity extends CMPBaseActivity {
    /**
     * 标注的位置，确定后由 CMPLocationMarkPlugin.setActivityResult 读取
     */
    public static String lbsAddr;
    public static String category;
    public static String lbsProvince;
    public static String lbsTown;
    public static String lbsStreet;
    public static String lbsLatitude;
    public static String lbsCountry;
    public static String lbsLongitude;
    public static String lbsCity;

    private MapView mMapView;
    private AMap aMap;
    private JSONObject location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marklocation);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        final TextView tvAddress = findViewById(R.id.tv_mark_address);
        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        findViewById(R.id.tv_mark_ok).setOnClickListener(v -> {
            if (location == null) {
                return;
            }
            lbsAddr = location.optString("lbsAddr");
            category = location.optString("category");
            lbsProvince = location.optString("lbsProvince");
            lbsTown = location.optString("lbsTown");
            lbsStreet = location.optString("lbsStreet");
            lbsLatitude = location.optString("lbsLatitude");
            lbsCountry = location.optString("lbsCountry");
            lbsLongitude = location.optString("lbsLongitude");
            lbsCity = location.optString("lbsCity");
            CMPLocationMarkPlugin.setActivityResult();
            setResult(RESULT_OK);
            finish();
        });
        AMapLocationUtiles.getInstance().getLocation(AMapLocationUtiles.TYPE_GETLOCATIONINFO, this, new AMapLocationUtiles.LocationListener() {
            @Override
            public void success(String jsonStr) {
            }

            @Override
            public void error(String error) {
                AndroidUtil.toastShort(error);
            }

            @Override
            public void success(JSONObject jsonObject) {
                location = jsonObject;
                tvAddress.setText(jsonObject.optString("lbsAddr"));
                LatLng latLng = new LatLng(Double.parseDouble(jsonObject.optString("lbsLatitude", "0")), Double.parseDouble(jsonObject.optString("lbsLongitude", "0")));
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)));
                aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            }

            @Override
            public void error(JSONObject jsonObject) {
                AndroidUtil.toastShort(jsonObject.optString("message"));
            }
        });
    }
}
