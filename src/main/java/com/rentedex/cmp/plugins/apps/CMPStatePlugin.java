/*
 * Saves two request descriptions from the web layer, one under "hide" and one under "wakeup", into
 * a single StateInfo Realm record; each has a url, header and data string. Each call replaces the
 * record stored before. Success is reported whether or not anything was stored.
 */
package com.rentedex.cmp.plugins.apps;

import com.rentedex.cmp.m3_base.db.object.StateInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPStatePlugin extends CordovaPlugin {

    private static String ACTION = "sendRequestByActiveState";
    private static String HIDE_KEY = "hide";
    private static String URL_KEY = "url";
    private static String HEADER_KEY = "header";
    private static String DATA_KEY = "data";
    private static String WAKEUP_KEY = "wakeup";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION)) {
            sendRequestByActiveState(args.optJSONObject(0), callbackContext);
            return true;
        }
        return false;
    }

    private void sendRequestByActiveState(JSONObject jsonObject, final CallbackContext callbackContext) {
        // Without a params object nothing is written and the old record stays, yet the call still
        // succeeds.
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            StateInfo stateInfo = new StateInfo();
            JSONObject hideObject = params.optJSONObject(HIDE_KEY);
            JSONObject wakeupObject = params.optJSONObject(WAKEUP_KEY);
            // A missing hide or wakeup block leaves those fields at StateInfo's defaults. So a
            // call that carries only wakeup also drops the earlier hide settings once the old
            // record is deleted.
            if (hideObject != null) {
                String url = hideObject.optString(URL_KEY);
                String header = hideObject.optString(HEADER_KEY);
                String data = hideObject.optString(DATA_KEY);
                stateInfo.setHideUrl(url);
                stateInfo.setHideHeaders(header);
                stateInfo.setHideParams(data);
            }

            if (wakeupObject != null) {
                String url = wakeupObject.optString(URL_KEY);
                String header = wakeupObject.optString(HEADER_KEY);
                String data = wakeupObject.optString(DATA_KEY);
                stateInfo.setWakeupUrl(url);
                stateInfo.setWakeupHaders(header);
                stateInfo.setWakeupParams(data);
            }
            // 只保留一条状态记录
            Realm realm = Realm.getDefaultInstance();
            try {
                RealmResults<StateInfo> stateInfos = realm.where(StateInfo.class).findAll();
                // The old rows are deleted and the new one copied in within a single transaction,
                // so readers see either the old record or the new one, never an empty table.
                realm.beginTransaction();
                if (stateInfos.size() != 0) {
                    stateInfos.deleteAllFromRealm();
                }
                realm.copyToRealm(stateInfo);
                realm.commitTransaction();
            } finally {
                // If the delete or copy throws, the open transaction is rolled back here before
                // the instance is closed. After a commit, isInTransaction is false and this step
                // is skipped.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
        }
        callbackContext.success();
    }
}
