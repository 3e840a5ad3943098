/*
 * Creates a home-screen shortcut through the launcher install-shortcut broadcast. The shortcut
 * starts WebViewActivity with the JS-supplied options JSON as a text extra. A later
 * getOpenDesktopLinkAppOptions call returns those options once: it takes them from the launch
 * intent, or else from the static field set by the last shortcut creation, and then clears them.
 * The options field is static, so it is shared across plugin instances.
 */
package com.rentedex.cmp.plugins.apps;

import android.content.Intent;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.ui.WebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建快捷方式
 */
public class CMPDesktopAppLinkPlugin extends CordovaPlugin {

    private String ACTION_ADDSHORTCUT = "createDesktopLinkApp";
    private String ACTION_GETOPTIONS = "getOpenDesktopLinkAppOptions";
    /**
     * Set by addShortcut and by parsing the launch intent; cleared once handed to JS.
     */
    private static JSONObject options;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION_ADDSHORTCUT)) {
            JSONObject object = args.optJSONObject(0);
            addShortcut(object, callbackContext);
            return true;
        } else if (action.equals(ACTION_GETOPTIONS)) {
            getOptions(callbackContext);
            return true;

        }
        return false;
    }

    /**
     * 创建桌面快捷方式，并把打开参数保存到静态变量
     */
    private void addShortcut(JSONObject object, CallbackContext callbackContext) {
        String displayName = object.optString("displayName");
        object.optString("appId");
        options = object.optJSONObject("options");
        object.optString("shortcutType");

        Intent intent = new Intent(SpeechApp.getInstance(), WebViewActivity.class);
        intent.putExtra("isShortcut", true);
        // With no options an empty string is stored, which getOptions reads as no options.
        intent.putExtra("options", options != null ? options.toString() : "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent addShortCutIntent = new Intent();
        // The "duplicate" extra set to false asks the launcher not to add a second shortcut with
        // the same name.
        addShortCutIntent.putExtra("duplicate", false);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, displayName);
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(SpeechApp.getInstance(), R.drawable.launcher_icon);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // Success is sent right after the broadcast is sent, whatever the launcher does with it.
        addShortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        SpeechApp.getInstance().sendBroadcast(addShortCutIntent);
        callbackContext.success();
    }

    /**
     * 返回保存的快捷方式打开参数，取出后清空
     */
    private void getOptions(CallbackContext callbackContext) {
        Intent launchIntent = cordova.getActivity().getIntent();
        // The extra is removed after reading so a later call does not read it again. Empty or
        // unparsable text leaves options null.
        if (launchIntent != null && launchIntent.hasExtra("options")) {
            String launchOptions = launchIntent.getStringExtra("options");
            launchIntent.removeExtra("options");
            try {
                options = launchOptions == null || launchOptions.isEmpty() ? null : new JSONObject(launchOptions);
            } catch (JSONException e) {
                options = null;
            }
        }
        // Without a launch extra, the options saved by an earlier addShortcut in the same process
        // are returned instead.
        if (options != null) {
            callbackContext.success(options);
            //打开只会有一次这个数据，不需要别的地方的去调用了。
            options = null;
        } else {
            // When no options exist, JS receives an error entity with code 13001.
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(13001, "error", null));
        }
    }
}
