/*
 * Uploads the device's current location to the server, but only when the cached config_key data
 * has canLocation set to "true". It asks AMapLocationUtiles for a location. On the first JSON
 * success it posts province, city and a rectangle collapsed to that single point. Error callbacks
 * and the server response are ignored.
 */
package com.rentedex.cmp.ui.main.utile;

import android.app.Activity;

import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;
import com.rentedex.uc.common.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLocationUtil {

    /**
     * 定位成功后上传用户所在区域定位信息
     *
     * @param activity
     */
    public static void update(final Activity activity) {
        String data = LocalDataUtile.getDataForKey("config_key", true, true);
        try {
            //除了config_key中canLocation为true的情况进行定位处理，其余情况不请求定位
            if(!new JSONObject(data).optJSONObject("data").optString("canLocation").equals("true")){
                return;
            }



            AMapLocationUtiles.getInstance().getLocation("getLocationInfoIgnoreInfoEmpty", activity, new AMapLocationUtiles.LocationListener() {

                // Belongs to this listener instance, so repeated success callbacks from one update
                // call post only once.
                AtomicBoolean getted = new AtomicBoolean(false);

                @Override
                public void error(String errorinfo) {


                }

                @Override
                public void success(final String result) {
                }

                @Override
                public void error(final JSONObject errorinfo) {

                }

                @Override
                public void success(final JSONObject result) {

                    // 只上传一次
                    if (!getted.compareAndSet(false, true)) {
                        return;
                    }


                    try {
                        // getString throws JSONException on a missing key, which is caught below,
                        // and nothing is posted.
                        String lbsCity = result.getString("lbsCity");
                        String lbsProvince = result.getString("lbsProvince");
                        String lbsLatitude = result.getString("lbsLatitude");
                        String lbsLongitude = result.getString("lbsLongitude");


                        // The URL is built from the stored server URL, with the /seeyon prefix
                        // written out.
                        String newLocation = ServerInfoManager.getServerInfo().getServerurl() + "/seeyon/rest/m3/individual/updateOnlineLngLat";

                        JSONObject params = new JSONObject();
                        if(!StringUtils.isEmpty(lbsProvince)) {
                            params.put("province", lbsProvince);
                        }
                        if(!StringUtils.isEmpty(lbsCity)) {
                            params.put("city", lbsCity);
                        }
                        //经度,纬度;经度,纬度
                        params.put("rectangle", lbsLongitude + "," + lbsLatitude + ";" + lbsLongitude + "," + lbsLatitude);

                        // Fire-and-forget: the handler ignores both success and error.
                        OkHttpRequestUtil.postAsync(newLocation, params.toString(), new CMPStringHttpResponseHandler() {


                            @Override
                            public void onSuccess(String response) {
                            }

                            @Override
                            public void onError(JSONObject errorObject) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
