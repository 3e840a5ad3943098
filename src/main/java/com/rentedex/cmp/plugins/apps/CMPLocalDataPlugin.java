/*
 * Stores and removes key/value rows in the app's default Realm database for two JavaScript
 * actions. execute routes saveToDatabase and clearDatabase to private methods that read args[0].
 * Each method opens, uses and closes its own Realm instance, so no database handle is kept between
 * calls.
 */
package com.rentedex.cmp.plugins.apps;

import com.rentedex.cmp.m3_base.db.object.KeyValueInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova本地数据库操作插件
 */

public class CMPLocalDataPlugin extends CordovaPlugin {

    private static String ACTION_SAVE = "saveToDatabase";
    private static String ACTION_CLEAR = "clearDatabase";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals(ACTION_SAVE)) {
            saveToDatabase(args.optJSONObject(0), callbackContext);
            return true;
        } else if (action.equals(ACTION_CLEAR)) {
            clearDatabase(args.optJSONObject(0), callbackContext);
            return true;
        }
        return false;
    }

    /**
     * 保存至本地数据库
     *
     * @param object          传过来的JSON对象
     * @param callbackContext 回调对象
     */
    private void saveToDatabase(JSONObject object, CallbackContext callbackContext) {

        // optString turns a missing key or value into an empty string, and such a row is still
        // written.
        String key = object.optString("key");
        String value = object.optString("value");

        final KeyValueInfo info = new KeyValueInfo();
        info.setKey(key);
        info.setValue(value);

        // The insert runs inside a transaction, and the instance is closed before success is
        // reported.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(info);
        realm.commitTransaction();
        realm.close();

        callbackContext.success();
    }

    /**
     * 清除本地数据库
     *
     * @param object
     * @param callbackContext
     */
    private void clearDatabase(JSONObject object, CallbackContext callbackContext) {

        String key = object.optString("key");

        Realm realm = Realm.getDefaultInstance();
        // Matches every row whose key equals the given key, so all such rows are removed together.
        RealmResults<KeyValueInfo> results = realm.where(KeyValueInfo.class).equalTo("key", key).findAll();

        // The transaction opens only when rows match; success is reported even when nothing was
        // deleted.
        if (results != null && results.size() > 0) {
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
        realm.close();

        callbackContext.success();
    }
}
