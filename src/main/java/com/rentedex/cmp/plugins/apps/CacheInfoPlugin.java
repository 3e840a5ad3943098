/*
 * Reports the size of the app's external cache and clears that cache together with the attachment
 * directory. execute stores the callback in a field, and the helpers answer through it. Every path
 * replies synchronously before execute returns.
 */
package com.rentedex.cmp.plugins.apps;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.CacheUtil;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheInfoPlugin extends CordovaPlugin {
    private static final String ACTION_GETLENGTH = "getCacheLength";
    private static final String ACTION_CLEARCACHE = "clearCache";
    /**
     * Overwritten by each execute call and used only during that call.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(ACTION_GETLENGTH)) {
            JSONObject jsonobject = args.optJSONObject(0);
            getCacheLength(jsonobject);
            return true;
        } else if (action.equals(ACTION_CLEARCACHE)) {
            JSONObject jsonobject = args.optJSONObject(0);
            clearCache(jsonobject);
            return true;
        }
        return false;
    }

    private void getCacheLength(JSONObject jsonobject) {
        // getExternalCacheDir returns null when external storage is unavailable. Any exception
        // from CacheUtil becomes an error carrying the exception's text.
        File cacheDir = this.cordova.getActivity().getExternalCacheDir();
        try {
            // The size is sent as the formatted string that CacheUtil returns.
            String cacheSize = CacheUtil.getCacheSize(cacheDir);
            callbackContext.success(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
    }

    private void clearCache(JSONObject jsonobject) {
        try {
            // The external cache is cleaned before the attachment folder. An exception in either
            // step gives error 11001 with the localized delete_cache_fail text, and no success is
            // sent.
            CacheUtil.cleanExternalCache(this.cordova.getActivity());
            clearTmpFile();
            callbackContext.success();
        } catch (Exception e) {
            JSONObject error = CMPToJsErrorEntityUtile.creatError(
                    11001,
                    this.cordova.getActivity().getResources()
                            .getString(R.string.delete_cache_fail), null);
            callbackContext.error(error);
        }
    }

    private void clearTmpFile(){
        File attachmentFile = FilePathUtils.getAttachment(this.cordova.getActivity());
        // Deletion runs only for an existing, non-empty attachment directory. list() returns null
        // on an I/O error, which also skips it.
        if(attachmentFile.exists() && attachmentFile.isDirectory()){
            if(attachmentFile.list()!=null && attachmentFile.list().length > 0){
                FileUtils.deleteFile(attachmentFile.getAbsolutePath());
            }
        }
    }

}
