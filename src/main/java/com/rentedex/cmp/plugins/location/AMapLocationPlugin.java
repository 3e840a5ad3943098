/*
 * Serves the JS actions "getLocation" and "getLocationInfo" by passing them to one location
 * request through AMapLocationUtiles, and answers through the Cordova callback. A "mode" of "2" in
 * the first argument asks for continuous updates; anything else asks for a single fix. A single
 * fix is answered once and the callback is then dropped, while continuous updates keep the
 * callback open. A "LocationOff" string error sends no reply; the request is stored in fields and
 * reissued by onResume, and getLocation clears the retry flag before each new request.
 */
package com.rentedex.cmp.plugins.location;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德定位插件
 */
public class AMapLocationPlugin extends CordovaPlugin {
    private static final String GETLOCATION_ACTION = "getLocation";
    private static final String GETLOCATIONINFO_ACTION = "getLocationInfo";
    /**
     * Set only by a "LocationOff" error, cleared at the start of each getLocation call, and
     * checked in onResume.
     */
    boolean retry = false;
    private String retryType = "";
    private CallbackContext retryCallback = null;
    private boolean retryOnceLocate = false;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // With no object argument or no "mode" key, the exception below is swallowed and
        // onceLocate stays true; for example {"mode":"2"} gives false and {"mode":"1"} gives true.
        JSONObject jsonObject = args.optJSONObject(0);
        boolean onceLocate = true;
        try {
            String mode = jsonObject.getString("mode");
            onceLocate = !mode.equals("2");
        } catch (Exception e) {
        }

        if (action.equals(GETLOCATION_ACTION)) {
            getLocation(GETLOCATION_ACTION, callbackContext, onceLocate);
            return true;
        } else if (action.equals(GETLOCATIONINFO_ACTION)) {
            getLocation(GETLOCATIONINFO_ACTION, callbackContext, onceLocate);
            return true;
        }
        // Returning false tells Cordova that the action is not handled here.
        return false;
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // When location services were off, resuming the activity repeats the stored request with
        // the same callback.
        if (retry) {
            getLocation(retryType, retryCallback, retryOnceLocate);
        }
    }

    private void getLocation(final String type, final CallbackContext callbackContext, final boolean isOnceLocate) {
        // A one-element array is used because the anonymous listener can only capture final
        // locals, and a single fix must be able to drop its callback after answering.
        final CallbackContext[] innerCallbackContext = new CallbackContext[]{callbackContext};
        // Clearing the flag here means only a new "LocationOff" error arms another retry, so a
        // request that succeeds or fails otherwise is not repeated on a later resume.
        retry = false;
        AMapLocationUtiles.getInstance().getLocation(type, isOnceLocate, cordova.getActivity(), ((FragmentWeb) cordova.getFragment()), new AMapLocationUtiles.LocationListener() {

            @Override
            public void success(String location) {
                if (isOnceLocate) {
                    // The null check makes a single fix answer only once, even if the listener
                    // reports again.
                    if (innerCallbackContext[0] != null) {
                        innerCallbackContext[0].success(location);
                        innerCallbackContext[0] = null;
                    }
                } else {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, location);
                    // Keeping the callback lets the next update reach the same JS callback.
                    result.setKeepCallback(true);
                    innerCallbackContext[0].sendPluginResult(result);
                }
                LogUtils.i(getClass().getSimpleName(), "locate success");
            }

            @Override
            public void success(JSONObject location) {
                if (isOnceLocate) {
                    if (innerCallbackContext[0] != null) {
                        innerCallbackContext[0].success(location);
                        innerCallbackContext[0] = null;
                    }
                } else {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, location);
                    result.setKeepCallback(true);
                    innerCallbackContext[0].sendPluginResult(result);
                }
                LogUtils.i(getClass().getSimpleName(), "locate success");
            }

            @Override
            public void error(JSONObject error) {
                innerCallbackContext[0].error(error);
                LogUtils.i(getClass().getSimpleName(), "locate error:" + error.toString());
            }

            @Override
            public void error(String error) {
                // No reply goes to JS in this case; the request stays pending until the next
                // onResume.
                if ("LocationOff".equals(error)) {
                    // remember the request so it can be retried on resume
                    retry = true;
                    retryCallback = innerCallbackContext[0];
                    retryType = type;
                    retryOnceLocate = isOnceLocate;

                } else {
                    innerCallbackContext[0].error(error);
                    LogUtils.i(getClass().getSimpleName(), "locate error:" + error);
                }
            }
        });
    }
}
