/*
 * Cordova plugin whose execute returns false for every action, so Cordova treats any call to it as
 * an unknown action.
 */
package com.rentedex.cmp.plugins.xunfei;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public  class SpeakerVerifierPlugin extends CordovaPlugin{
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
