/*
 * Lets JS open a screen where the user marks a location, and returns that location, optionally
 * with a downloaded static map image. execute stores the callback and Cordova interface in static
 * fields. markLocation reads "showMap" and "extData" into static fields with defaults, then
 * requests fine location permission on the UI thread and starts MarkLocationActivity for a result.
 * The static setActivityResult copies MarkLocationActivity's static fields into the shared result
 * and either answers at once or, when showMap is "1", first fetches the map image through
 * generatePic. setActivityResult depends on execute having run first, because it uses the stored
 * callback and interface.
 */
package com.rentedex.cmp.plugins.location;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.lib_http.OkHttpUtil;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.ui.MarkLocationActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置标注插件
 */

public class CMPLocationMarkPlugin extends CordovaPlugin {
    private static final String ACTION_MARKLOCATION = "markLocation";
    /**
     * Static so that the static setActivityResult and generatePic can reach it; each execute
     * overwrites it, so only the latest request gets the answer.
     */
    private static CallbackContext callbackContext;
    private static CordovaInterface cordovaInterface;
    /**
     * This one object is reused across calls. Keys are overwritten in place; only mapImagePath
     * is removed for each new result.
     */
    private static JSONObject result = new JSONObject();
    /**
     * Static map settings taken from the last markLocation call and read later by
     * setActivityResult.
     */
    private static String showMapCode = "", zoom = "", scale = "", size = "";
    /**
     * Request code passed to startActivityForResult when MarkLocationActivity is opened.
     */
    public static final int REQUEST_CODE_MARK = 10;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        this.cordovaInterface = cordova;
        if (action.equals(ACTION_MARKLOCATION)) {
            JSONObject obj = args.optJSONObject(0);
            markLocation(obj);
        }
        // Returns true for every action, so an unrecognised action gets no reply and no error from
        // Cordova.
        return true;
    }

    private void markLocation(JSONObject obj) {
        // With no object argument, no screen opens and the callback gets no reply.
        if (obj == null)
            return;
        // optString returns an empty string for a missing key, and any value other than "1" skips
        // the map image.
        showMapCode = obj.optString("showMap");
        if(showMapCode==null) showMapCode="0";
        JSONObject extData = obj.optJSONObject("extData");
        // Without extData the defaults are zoom 16, scale 1 and size 408*240; with extData, each
        // empty or missing entry falls back to the same default on its own.
        if (extData == null) {
            zoom = "16";
            scale = "1";
            size = "408*240";
        } else {
            zoom = extData.optString("zoom");
            if (zoom == null || zoom.isEmpty()) zoom = "16";
            scale = extData.optString("scale");
            if (scale == null || scale.isEmpty()) scale = "1";
            size = extData.optString("size");
            if (size == null || size.isEmpty()) size = "408*240";
        }

        // The permission request and its dialogs are started on the UI thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndPermission.with(cordova.getActivity())
                        .requestCode(106)
                        .permission("android.permission.ACCESS_FINE_LOCATION") // 定位
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
                            }
                        })
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                // 106 matches the request code set on the permission request
                                // above.
                                if (requestCode == 106) {
                                    Intent markLocation = new Intent(cordova.getActivity(), MarkLocationActivity.class);
                                    cordova.startActivityForResult(CMPLocationMarkPlugin.this, markLocation, REQUEST_CODE_MARK);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // A denial answers the JS callback with an error. Only a permanent
                                // denial also opens the settings dialog.
                                callbackContext.error("permission denied");
                                if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                                }
                            }
                        })
                        .start();
            }
        });
    }

    public static void setActivityResult() {
        // Removing the old image path keeps an earlier download from appearing in a reply that has
        // no map.
        result.remove("mapImagePath");
        try {
            result.put("lbsAddr", MarkLocationActivity.lbsAddr);
            result.put("category", MarkLocationActivity.category);
            result.put("lbsProvince", MarkLocationActivity.lbsProvince);
            result.put("lbsTown", MarkLocationActivity.lbsTown);
            // In org.json, putting null removes the key, so createDate, lbsComment and
            // lbsContinent are absent from the reply.
            result.put("createDate", null);
            result.put("lbsComment", null);
            result.put("lbsStreet", MarkLocationActivity.lbsStreet);
            result.put("lbsLatitude", MarkLocationActivity.lbsLatitude);
            result.put("lbsCountry", MarkLocationActivity.lbsCountry);
            result.put("lbsContinent", null);
            result.put("lbsLongitude", MarkLocationActivity.lbsLongitude);
            result.put("lbsCity", MarkLocationActivity.lbsCity);
            if (showMapCode.equals("1")) {
                // The static map service is given longitude,latitude as the centre and again as
                // the position of a marker labelled A, along with the zoom, scale and size stored
                // by markLocation.
                String url = "http://restapi.amap.com/v3/staticmap?location=" + MarkLocationActivity.lbsLongitude + "," + MarkLocationActivity.lbsLatitude + "&zoom=" + zoom + "&scale=" + scale + "&size=" + size + "&markers=mid,,A:" + MarkLocationActivity.lbsLongitude + "," + MarkLocationActivity.lbsLatitude + "&key=YOUR_AMAP_KEY";
                generatePic(url);
            } else {
                callbackContext.success(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure or a failed file write still answers success with the location data, just
     * without mapImagePath.
     */
    private static void generatePic(String url) {
        OkHttpClient httpClient = OkHttpUtil.getClient(cordovaInterface.getActivity(), true);
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call call = httpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callbackContext.success(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The name is fixed, so each download overwrites the previous image.
                String fileName = "mapImage.jpg";
                File file = new File(FilePathUtils.getDownload(cordovaInterface.getActivity()), fileName);

                BufferedSink sink = null;
                try {
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    // Closing the sink flushes the image to disk before its path is reported.
                    sink.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.closeQuietly(sink);
                    response.close();
                    callbackContext.success(result);
                    return;
                }

                try {
                    // The path is added only after the whole body has been written.
                    result.put("mapImagePath", file.getAbsolutePath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(result);
            }
        });
    }
}
