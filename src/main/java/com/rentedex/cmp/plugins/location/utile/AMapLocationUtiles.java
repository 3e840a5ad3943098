/*
 * Supplies the device location to callers through a lazily created singleton that wraps the AMap
 * location client and its reverse-geocoding search. init asks for location permissions and, once
 * they are granted, starts a timer that every 30 seconds runs a single-shot background fix. A
 * successful fix that has an address is stored as lastLocation with its time. getLocation first
 * answers from that cache when it is under 60 seconds old and caching is allowed. Otherwise it
 * asks for permissions, checks that a location provider is on, and starts a continuous foreground
 * client whose CMPAMapLocationListener turns each fix into JSON through onResult.
 */
package com.rentedex.cmp.plugins.location.utile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocationUtiles {
    private static final String TAG = "AMapLocationUtiles";
    public static final String TYPE_GETLOCATION = "getLocation";//经纬度
    public static final String TYPE_GETLOCATIONINFO = "getLocationInfo";//经纬度和详细地址信息
    /**
     * With this type, a denied permission or a disabled location service goes straight to
     * callback.error instead of opening a settings dialog. onResult formats it like
     * getLocationInfo, but the listener's reverse-geocode fallback runs only for
     * TYPE_GETLOCATIONINFO.
     */
    public static final String TYPE_GETLOCATIONINFO_IGNORE_INFO_EMPTY = "getLocationInfoIgnoreInfoEmpty";//未开启定位服务 error 不提示
    /**
     * Foreground client, created in acturlStartLocate and destroyed and nulled by stopLocation;
     * the lifecycle lambdas null-check it because they can fire after it was released.
     */
    private AMapLocationClient mLocationClient;
    private static AMapLocationUtiles instance;
    /**
     * Set only inside the permission success callback, so a denial leaves init able to run again
     * on a later call.
     */
    boolean isInit = false;
    private static final long BACKGROUND_LOCATION_INTERVAL = 30 * 1000;

    /**
     * Maximum age of the cached fix in milliseconds: a fix stored at t=100000 can be served until
     * t reaches 160000.
     */
    private static final long LOCATION_VALID_TIME = 60 * 1000;

    private AMapLocationUtiles() {

    }
    /**
     * Background single-shot client, created on the first timer tick and reused by every later
     * tick.
     */
    AMapLocationClient bgLocationClient;
    public void init(final Context context) {
        if (isInit) return;
        AndPermission.with(context)
                .requestCode(105)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale((requestCode, rationale) -> rationale.resume()).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Both permission requests in this class use code 105; a result for any other code
                // is ignored.
                if (requestCode != 105) {
                    return;
                }
                // Zero delay, then a 30 s period; a one-shot client stops after its result, so
                // each tick reapplies the options and calls startLocation again.
                new Timer("LocationTimer").schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The cache-writing listener is attached only once, when the client is
                        // created.
                        if (bgLocationClient == null) {
                            bgLocationClient = new AMapLocationClient(context);
                            bgLocationClient.setLocationListener(location -> {

                                if (location != null) {
                                    LogUtils.d(TAG, "getLocation: errorCode = " + location.getErrorCode() + " ,address = " + location.getAddress());

                                    // Only successful fixes with a non-empty address refresh the
                                    // cache, so a cached entry always carries an address string.
                                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && !StringUtils.isEmpty(location.getAddress())) {
                                        lastLocation = location;
                                        lastLocationTime = System.currentTimeMillis();
                                    }
                                }
                            });
                        }
                        initBgOption(bgLocationClient);
                        bgLocationClient.startLocation();
                    }
                }, 0, BACKGROUND_LOCATION_INTERVAL);
                // onSucceed runs asynchronously after start(), so isInit stays false until
                // permissions are actually granted.
                isInit = true;
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        }).start();
    }

    public static AMapLocationUtiles getInstance() {
        if (instance == null) {
            instance = new AMapLocationUtiles();
        }
        return instance;
    }


    /**
     * Convenience form that allows the cache and passes no fragment, so the lifecycle hooks bind
     * to the activity.
     */
    public void getLocation(final String type, final Activity context, final LocationListener callback) {
        this.getLocation(type, true, context, null, callback);
    }

    /**
     * 获取位置(详情或者详细地址)
     *
     * @param type    getLocation|getLocationInfo|getLocationInfoIgnoreInfoEmpty
     * @param context
     * @param callback
     */
    public void getLocation(final String type, final boolean isCache, final Activity context, final FragmentWeb fragmentWeb,  final LocationListener callback) {
        // Cache hit: the permission and service checks are skipped. Example: a fix taken 10 s ago
        // gives 10000 < 60000, so it is served, and isOnce=true also stops any running foreground
        // client.
        if (isCache && lastLocation != null && System.currentTimeMillis() - lastLocationTime < LOCATION_VALID_TIME) {
            onResult(true, callback, type, lastLocation);
            return;
        }
        AndPermission.with(context)
                .requestCode(105)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale((requestCode, rationale) -> rationale.resume()).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == 105) {
                    acturlStartLocate(type, isCache, context, fragmentWeb, callback);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // If the activity is no longer active, or the type asks for no prompt, the caller
                // gets an error. Otherwise only the system permission settings dialog is shown,
                // and the callback is not called on this path.
                if (!AndroidUtil.isActive(context) || TYPE_GETLOCATIONINFO_IGNORE_INFO_EMPTY.equals(type)) {
                    callback.error("get permissions error");
                } else {
                    AndPermission.defaultSettingDialog(context).show();//系统授权设置
                }
            }
        }).start();

    }

    /**
     * 如果已经开启定位，则开启定位
     *
     * @param context
     */
    private void acturlStartLocate(final String type, final boolean isCache, final Activity context, final FragmentWeb web, final LocationListener callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough to count location as switched on.
        boolean locationOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!locationOpen) {
            if (TYPE_GETLOCATIONINFO_IGNORE_INFO_EMPTY.equals(type)) {
                callback.error("locationOpen is false");
                return;
            }
            CMPDialogEntity cmpDialogEntity = new CMPDialogEntity();
            String message = context.getResources().getString(R.string.locate_not_enable_hint);

            //弹出提示框
            cmpDialogEntity.setMessage(message);
            List<String> buttonTitles = new ArrayList<>();
            buttonTitles.add(context.getResources().getString(R.string.dialog_negative));
            buttonTitles.add(context.getResources().getString(R.string.dialog_to_set));
            cmpDialogEntity.setButtonTitles(buttonTitles);
            // The dialog is shown on the application's top activity, while the settings screen is
            // launched from the passed context.
            CMPDialogUtile.showAlertView( BaseApplication.getInstance().getTopActivity(),cmpDialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                @Override
                public void buttonOnClick(Dialog dialog, int which) {
                    // Index 1 is the second title added above, the go-to-settings button. Both
                    // branches report an error, so after changing settings the caller must request
                    // the location again.
                    if (which == 1) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        callback.error("LocationOff");
                    } else {
                        callback.error(CMPToJsErrorEntityUtile.creatError( 28003, "未开启位置服务", "未开启位置服务"));
                    }
                    stopLocation();
                    dialog.dismiss();
                }
            });
        } else {// 位置服务是开启的
            // 使用监听生命周期
            if (web != null) {
                // With a fragment, the client follows the fragment's visibility and is destroyed
                // when its root is removed. New listeners are added on every call, and each reads
                // mLocationClient when it fires.
                web.addOnVisibleListener(isOnResume -> {
                    if (mLocationClient != null) {
                        if (isOnResume) {
                            mLocationClient.startLocation();//启动定位
                        } else {
                            mLocationClient.stopLocation();//关闭定位
                        }
                    }
                });
                web.addOnRootRemoveNotifier((index, name, cookieId) -> {
                    // 销毁定位
                    stopLocation();
                });
            } else {
                // Without a fragment, the client is paused and resumed along with the activity.
                AndroidUtil.doOnResume(context, () -> {
                    if (mLocationClient != null) {
                        mLocationClient.startLocation();//启动定位
                    }
                });
                AndroidUtil.doOnPause(context, () -> {
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();//关闭定位
                    }
                });
            }
            // 添加销毁定位监听
            AndroidUtil.doOnDestroy(context, () -> {
                // 销毁定位
                stopLocation();
            });

            // 初始化定位
            if (mLocationClient == null) {
                // The client is built and configured only when none exists; a live client keeps
                // its options and is reused.
                mLocationClient = new AMapLocationClient(context);
                //设置定位参数
                initOption(mLocationClient);
            }
            //设置定位监听
            CMPAMapLocationListener locationListener = new CMPAMapLocationListener(
                    this, isCache, context, callback, type);

            // Replacing the listener means later fixes reach only the most recent caller's
            // callback.
            mLocationClient.setLocationListener(locationListener);
            // 使用最新的固定缓存，避免二次回调；
            if (lastLocation != null && System.currentTimeMillis() - lastLocationTime < LOCATION_VALID_TIME
            ) {
                locationListener.onLocationChanged(lastLocation);
                if (isCache) {
                    return;
                }
            }
            mLocationClient.startLocation();//启动定位
        }
    }

    /**
     * Safe to call repeatedly thanks to the null check. Nulling the field makes the next
     * acturlStartLocate build a fresh client with initOption.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位
            mLocationClient.onDestroy();//销毁定位客户端。
            mLocationClient = null;
        }
    }

    //连续定位，每隔2s返回一次结果，结果通过监听返回。
    private static void initOption(AMapLocationClient locationClient) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setNeedAddress(true); //设置返回逆地理地址信息
        mOption.setGpsFirst(true); //设置gps优先
        mOption.setWifiActiveScan(true); //设置主动刷新
        mOption.setMockEnable(false); //设置不允许模拟位置
        // Continuous mode: every 2 s fix reaches the listener until stopLocation is called or the
        // activity or fragment pauses.
        mOption.setInterval(2000); //设置定位间隔为2秒
        locationClient.setLocationOption(mOption);
    }

    /**
     * Static and initialised to -1, but it is only read together with a non-null lastLocation,
     * which holds the most recent cached fix on the singleton.
     */
    static long lastLocationTime = -1;
    AMapLocation lastLocation;

    //单次后台响应
    static void initBgOption(AMapLocationClient clientBg) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setNeedAddress(true); //设置返回逆地理地址信息
        // One-shot mode that waits for the latest fix before returning, which suits the timer's
        // periodic refresh.
        mOption.setOnceLocationLatest(true);
        mOption.setOnceLocation(true);
        mOption.setWifiActiveScan(true); //设置主动刷新
        mOption.setMockEnable(false); //设置不允许模拟位置
        clientBg.setLocationOption(mOption);
    }

    /**
     * Per-request listener: isOnce decides whether a delivered result stops the foreground client,
     * and failedCount counts failed reverse-geocode attempts across fixes.
     */
    public static class CMPAMapLocationListener implements AMapLocationListener {
        private boolean isOnce;
        private int failedCount;
        private AMapLocationUtiles aMapLocationUtile;
        private LocationListener callback;
        private String type;
        private Context context;

        CMPAMapLocationListener(AMapLocationUtiles aMapLocationUtiles, boolean isOnce, Context context, LocationListener
                callback, String type) {
            this.aMapLocationUtile = aMapLocationUtiles;
            this.isOnce = isOnce;
            this.callback = callback;
            this.type = type;
            this.context = context;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location is treated like a failed fix and goes to the error branch.
            if (null != aMapLocation && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                String address = aMapLocation.getAddress();
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String country = aMapLocation.getCountry();
                String district = aMapLocation.getDistrict();
                String road = aMapLocation.getRoad();
                double lbsLatitude = aMapLocation.getLatitude();
                double lbsLongitude = aMapLocation.getLongitude();
                // Only getLocationInfo requires address, city and province; other types pass
                // incomplete fields straight to onResult.
                if (type.equals(TYPE_GETLOCATIONINFO)) {
                    if (StringUtils.isEmpty(address)
                            || StringUtils.isEmpty(city)
                            || StringUtils.isEmpty(province)
                    ) {
                        //逆地理编码失败超过10次则返回错误
                        if (failedCount > 10) {
                            callback.error(CMPToJsErrorEntityUtile.creatError( 28001, context.getString(R.string.convert_format_error), "位置格式转化失败"));
                            aMapLocationUtile.stopLocation();
                            LogUtils.e(this.getClass().getName(), GsonUtil.toJson(aMapLocation));
                        } else {
                            // Reverse geocode within 200 m of the fix, using AMap coordinates.
                            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 200F, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                            final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onGeocodeSearched(final GeocodeResult result, int rCode) {
                                }

                                @Override
                                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                        if (result != null && result.getRegeocodeAddress() != null) {
                                            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                                            // The street from the fix is the fallback; the first
                                            // road returned by the geocoder replaces it when there
                                            // is one.
                                            String road = aMapLocation.getStreet();
                                            if (regeocodeAddress.getRoads().size()>0){
                                                road =   regeocodeAddress.getRoads().get(0).getName();
                                            }
                                            // Address, province, country and city come from the
                                            // geocoder, while district and coordinates come from
                                            // the fix. A success resets failedCount.
                                            aMapLocationUtile.onResult(isOnce, callback, type, regeocodeAddress.getFormatAddress(), "2", regeocodeAddress.getProvince(), aMapLocation.getDistrict(), road, lbsLatitude, lbsLongitude, regeocodeAddress.getCountry(), regeocodeAddress.getCity());
                                            failedCount = 0;
                                        } else {
                                            failedCount += 1;
                                        }
                                    } else {
                                        failedCount += 1;
                                    }
                                }
                            });
                            // Asynchronous: the result arrives later in onRegeocodeSearched, so
                            // the method returns below without calling onResult for this fix.
                            geocoderSearch.getFromLocationAsyn(query);
                        }

                        return;
                    }
                }
                aMapLocationUtile.onResult(isOnce, callback, type, address, "2", province, district, road, lbsLatitude, lbsLongitude, country, city);
            } else {
                //定位失败
                JSONObject info = new JSONObject();
                // For a null location, info stays empty and the error carries the text {}.
                if (aMapLocation != null) {
                    LogUtils.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    try {
                        info.put("msg", aMapLocation.getErrorInfo());
                        info.put("code", aMapLocation.getErrorCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any failed fix reports 28002 and destroys the client, even in continuous mode.
                callback.error(CMPToJsErrorEntityUtile.creatError( 28002, info.toString(), info.toString()));
                aMapLocationUtile.stopLocation();
            }
        }
    }

    /**
     * 返回结果
     */
    private void onResult(boolean isOnce, LocationListener callBack, String type, AMapLocation location) {
        // Maps the fix's own fields and uses getRoad as the street; the cache paths use this form.
        onResult(isOnce, callBack, type, location.getAddress(), "2", location.getProvince(), location.getDistrict(), location.getRoad(), location.getLatitude(), location.getLongitude(), location.getCountry(), location.getCity());
    }

    /**
     * 返回结果
     */
    private void onResult(boolean isOnce, LocationListener callBack, String type, String lbsAddr, String category, String lbsProvince, String lbsTown, String lbsStreet, double enterlat, double enterlon, String lbsCountry, String lbsCity) {
        JSONObject info = new JSONObject();
        JSONObject location = new JSONObject();
        JSONObject position = new JSONObject();
        // Both info types share one flat shape. getLocation instead yields
        // {"coordinate":{"latitude":…,"longitude":…}}, and a type matching neither branch gets no
        // callback.
        if (type.equals(TYPE_GETLOCATIONINFO) || type.equals(TYPE_GETLOCATIONINFO_IGNORE_INFO_EMPTY)) {
            try {
                location.put("lbsAddr", lbsAddr);
                location.put("category", category);
                location.put("lbsProvince", lbsProvince);
                location.put("lbsTown", lbsTown);
                // org.json's put with a null value leaves the key out, so createDate, lbsComment
                // and lbsContinent do not appear in the output.
                location.put("createDate", null);
                location.put("lbsComment", null);
                location.put("lbsStreet", lbsStreet);
                // Coordinates here are strings made by concatenation, for example 39.9 becomes
                // "39.9", whereas getLocation puts them in as numbers.
                location.put("lbsLatitude", enterlat + "");
                location.put("lbsCountry", lbsCountry);
                location.put("lbsContinent", null);
                location.put("lbsLongitude", enterlon + "");
                location.put("lbsCity", lbsCity);
                callBack.success(location);
                // With isOnce the first success ends the request; otherwise the same callback
                // keeps receiving a result every 2 s.
                if (isOnce)
                    stopLocation();
            } catch (JSONException e) {
                e.printStackTrace();
                // put throws JSONException for values such as NaN doubles; the request then
                // reports 28001 and the client is released.
                callBack.error(CMPToJsErrorEntityUtile.creatError(28001, SpeechApp.getInstance().getString(R.string.convert_format_error), "位置格式转化失败"));
                stopLocation();
            }

        } else if (type.equals(TYPE_GETLOCATION)) {

            try {
                info.put("latitude", enterlat);
                info.put("longitude", enterlon);
                position.put("coordinate", info);
                callBack.success(position);
                if (isOnce)
                    stopLocation();
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.error(CMPToJsErrorEntityUtile.creatError(28001, SpeechApp.getInstance().getString(R.string.convert_format_error), "位置格式转化失败"));
                stopLocation();
            }
        }
    }

    /**
     * The result paths in this class call success(JSONObject) and error(String); the other two
     * methods are part of the contract for implementers.
     */
    public interface LocationListener {
        void success(String jsonStr);

        void error(String error);

        void success(JSONObject jsonObject);

        void error(JSONObject jsonObject);
    }
}
