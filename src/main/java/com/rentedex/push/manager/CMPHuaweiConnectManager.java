/*
 * Connects one shared HMS API client with the push API and asks it for a push token once it is
 * connected, and separately checks whether HMS on a device whose brand reads "huawei" has an error
 * the user can resolve. connect() builds the static client on first use and registers this
 * instance for connection success and failure; later calls reuse that client, so the callbacks
 * stay bound to the instance that built it. Each connect either starts an asynchronous connection,
 * whose onConnected() then requests the token, or requests the token at once if the client is
 * already connected.
 */
package com.rentedex.push.manager;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.LogUtils;

public class CMPHuaweiConnectManager implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    private static String TAG = "CMPHuaweiConnectManager";

    /**
     * Static, so one value is shared by every instance; only setAppId writes it.
     */
    private static String appId;

    /**
     * RequestCode passed to resolveError when HMS is not available.
     */
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    /**
     * Public and static, so every instance and any outside caller share it; it stays null until
     * the first connect().
     */
    public static HuaweiApiClient huaweiApiClient;
    private Activity context;

    public CMPHuaweiConnectManager(Activity context) {
        this.context = context;
    }

    /**
     * Initialize HuaweiApiClient.
     */
    public void connect() {
        // The client is built only on the first call, and its callbacks point at whichever
        // instance made that call.
        if (huaweiApiClient == null) {
            huaweiApiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // When the client is already connected there is no new onConnected() callback, so the
        // token is requested here directly.
        if (!huaweiApiClient.isConnected()) {
            huaweiApiClient.connect(context);
        } else {
            getToken();
        }
    }

    /**
     * Disconnect HuaweiApiClient.
     */
    public void disconnect() {
        // Calling this before any connect() does nothing; the client object is kept, so a later
        // connect() reconnects the same client.
        if (huaweiApiClient != null) {
            huaweiApiClient.disconnect();
        }
    }

    @Override
    public void onConnected() {
        LogUtils.i(TAG, "onConnected");
        // A token request follows every successful connection.
        getToken();
    }

    private void getToken() {
        // If the client has dropped since the caller checked, no request is made and no callback
        // arrives.
        if (huaweiApiClient.isConnected()) {
            HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    // Only the result status is logged; the token is not read here.
                    LogUtils.i(TAG, "huawei getToken" +tokenResult.getStatus().toString());
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reads the static client, so it relies on connect() having built it.
        LogUtils.i(TAG, "onConnectionSuspended, cause: " + cause + ", IsConnected: " + huaweiApiClient.isConnected());
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // The failure is only logged; nothing retries the connection.
        LogUtils.e(TAG, "华为建立连接错误：onConnectionFailed, ErrorCode: " + result.getErrorCode());
    }

    /**
     * Returns true only when the brand matches, HMS reports an error and that error is
     * user-resolvable. For example, a device of another brand returns false without querying HMS,
     * and an unresolvable error also returns false, the same as a working service.
     */
    public static boolean checkHuaweiService(final Activity activity) {
        if (!"huawei".equals(DeviceUtils.getBrand())) {
            return false;
        }
        final int NO_ERROR=0;
        final int errorCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(activity, 1);
        if (errorCode != NO_ERROR) {
            if(HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                // Posting to the activity's main looper runs resolveError on the UI thread even
                // when this is called from another thread; the method returns true before that
                // resolution screen appears.
                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request code lets the activity's result handling recognise the
                        // outcome of this resolution.
                        HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, CMPHuaweiConnectManager.REQUEST_HMS_RESOLVE_ERROR);
                    }
                });
                return true;
            }
            return false;
        } else {    //可以正常使用
            return false;
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        CMPHuaweiConnectManager.appId = appId;
    }
}
