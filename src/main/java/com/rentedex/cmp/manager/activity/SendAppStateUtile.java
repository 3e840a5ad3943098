/*
 * Reports app visibility to the server with asynchronous POSTs: a wake-up request when the app
 * comes to the foreground and a hide request when it goes to background. Both are skipped for the
 * loading, server-site, guide and barcode-scan screens, and neither is sent when the request path
 * resolves to an empty URL. The data object from the wake-up response is saved into the last
 * stored StateInfo record through Realm, while the hide response is only logged.
 */
package com.rentedex.cmp.manager.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.object.StateInfo;
import com.rentedex.cmp.plugins.barcode.BarcodeScanActivity2;
import com.rentedex.cmp.ui.GuideActivity;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.cmp.ui.serversite.ServerSiteActivity;
import com.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAppStateUtile {
    /**
     * 唤醒接口，去服务器请求 唤醒状态的接口
     *
     * @param activity
     */
    public static void sendWekeUpRequest(Activity activity) {
        // Returns early for the excluded screen types; a null activity still sends.
        if (!isSendRequest(activity)) {
            return;
        }
        CMPLog.i("SendAppStateUtile", "wekeUp~~~~~~");
        String url = M3UrlUtile.getRequestV5Path("/rest/m3/statistics/wakeUp");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpRequestUtil.postAsync(url, "{\"client\":\"android\"}", new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {

                CMPLog.i("SendAppStateUtile", "wekeUp~~~result~~" + s);
                //回调线程中需单独获取Realm实例
                Realm realm = Realm.getDefaultInstance();
                try {
                    JSONObject result = new JSONObject(s);
                    JSONObject data = result.optJSONObject("data");
                    RealmResults<StateInfo> stateInfos = realm.where(StateInfo.class).findAll();
                    // Only the last StateInfo in the query result is updated; with no records the
                    // response is ignored.
                    if (stateInfos.size() > 0) {
                        StateInfo stateInfo = stateInfos.last();
                        realm.beginTransaction();
                        // If the response has no data object, optJSONObject returns null and this
                        // throws inside the open transaction; the catch logs it and the finally
                        // cancels the transaction.
                        stateInfo.setHideParams(data.toString());
                        realm.commitTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (realm != null) {
                        // Cancelling any transaction still open before close keeps a failed write
                        // from being committed.
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        realm.close();
                    }
                }
            }

            @Override
            public void onError(JSONObject errorMsg) {
                CMPLog.i("SendAppStateUtile", "wekeUp~~~erroe~~" + (errorMsg != null ? errorMsg.toString() : ""));

            }
        });
    }

    /**
     * 发送隐藏接口
     *
     * @param activity
     */
    public static void hide(Activity activity) {
        if (!isSendRequest(activity)) {
            return;
        }

        String url = M3UrlUtile.getRequestV5Path("/rest/m3/statistics/hide");

        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            // Sends the body {"statistic":-1}; a checked JSONException is only logged, and the
            // object is sent as built so far.
            object.put("statistic", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequestUtil.postAsync(url, object.toString(), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                CMPLog.i("SendAppStateUtile", "hide~~~~~~" + s);

            }

            @Override
            public void onError(JSONObject errorMsg) {
                CMPLog.i("SendAppStateUtile", "hide~~~erroe~~" + (errorMsg != null ? errorMsg.toString() : ""));

            }
        });
    }

    private static boolean isSendRequest(Activity activity) {
        // True when activity is null or is none of the four excluded screen classes; for example,
        // a GuideActivity gives false, so no request goes out.
        return activity == null || !(activity instanceof LoadActivity
                || activity instanceof ServerSiteActivity
                || activity instanceof GuideActivity
                || activity instanceof BarcodeScanActivity2);
    }
}
