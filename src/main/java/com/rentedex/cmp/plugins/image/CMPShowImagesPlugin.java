/*
 * Opens a full-screen gallery of images for JavaScript through the showImages action. The
 * arguments give the start index, save and print flags that default to true, and imageURLs, a JSON
 * array of objects that each hold a url and an origin. These become two parallel String arrays
 * passed to TouchGalleryActivity, which is always told to offer the original image. Success is
 * reported as soon as the activity is started, not when it closes.
 */
package com.rentedex.cmp.plugins.image;

import android.content.Intent;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.touchgallery.TouchGalleryActivity;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* @param    canSave Boolean 非必须 是否可以保存 默认：true
* @param    canPrint Boolean 非必须 是否可以打印 默认：true
* @param    imageURLs json 必须 图片url集合
* @param    showIndex Number 必须 当前显示的图片index
*/
public class CMPShowImagesPlugin extends CordovaPlugin {

    // 预览图片
    private static final String PREVIEW_ACTION = "showImages";


    private static final String INDEX_KEY = "showIndex";
    private static final String URLS_KEY = "imageURLs";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(PREVIEW_ACTION)) {
            showImages(args.optJSONObject(0), callbackContext);
            return true;
        }

        return false;
    }

    private void showImages(JSONObject json, CallbackContext callbackContext) {
        // A missing showIndex gives 0.
        int showIndex = json.optInt(INDEX_KEY);//当前显示的图片index
        boolean showSave = json.optBoolean("canSave", true);
        boolean showPrint = json.optBoolean("canPrint", true);


        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> originUrls = new ArrayList<>();
        // optString also accepts a real JSON array here, since its text form is parsed again just
        // below.
        String imageURLs = json.optString(URLS_KEY);


        try {

            JSONArray jsonArray = new JSONArray(imageURLs);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);

                // Both lists get one entry per item, with empty strings for missing keys, so index
                // i in urls and originUrls refers to the same image.
                urls.add(item.optString("url", ""));
                originUrls.add(item.optString("origin", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(11, "param_error ", e.toString()).toString());
        }

        Intent intent = new Intent(cordova.getActivity(), TouchGalleryActivity.class);
        intent.putExtra(INDEX_KEY, showIndex);
        intent.putExtra("urls", urls.toArray(new String[0]));
        intent.putExtra("originUrls", originUrls.toArray(new String[0]));
        intent.putExtra("showSave", showSave);
        intent.putExtra("showPrint", showPrint);
        intent.putExtra("showOriginal", true);

        cordova.startActivity( this,intent);

        callbackContext.success();

    }
}
