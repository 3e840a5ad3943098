/*
 * Refreshes the server's language list, and switches the app to a new server language by
 * re-running the post-login steps. refreshServerLanguages fetches the locales endpoint, stores the
 * returned data array through LanguageUtil, recomputes the local/server intersection and reports
 * to an optional callback. changeServerLanguageAndReturnToMain drives LoginUtile.doAfterLogin on
 * the UI thread. It then either recreates the main activity or sends the user to login.
 */
package com.rentedex.cmp.utiles;

import android.app.Activity;
import android.app.Dialog;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.ui.WebViewActivity;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.conversation.dao.V5DataSourceProvide;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class LanguagesRefreshUtil
{

    public static void refreshServerLanguages(final CMPResultCallback<Object> callback)
    {
        // Reports an error without sending a request unless versionCompare for V_7_1_SP1 or
        // LanguageUtil.isLowSupport returns true.
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1) && !LanguageUtil.isLowSupport())
        {
            if (callback != null)
            {
                callback.onError(null);
            }
            return;
        }
        String localesUrl = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/m3/common/locales";
        OkHttpRequestUtil.getAsync(localesUrl, 2000, HeaderUtile.getDefHander(), new CMPStringHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    // A bad body, or a missing data array (data.toString on null), lands in the
                    // catch and leaves the previously saved list in place.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.optJSONArray("data");
                    LanguageUtil.saveServerLanguageList(data.toString());
                } catch (Exception e)
                {
                }
                /**
                 * 获取到 service 端所有语言列表信息，
                 * 根据本地和快智服务器端，获取到支持的语言列表。
                 */
                LanguageUtil.reFreshLocalServerIntersectionLanguages(LanguageUtil.getServerLanguageList());
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
            }

            // A failure still recomputes the intersection from whatever list was saved before, but
            // the callback receives an error.
            @Override
            public void onError(JSONObject mesage)
            {
                /**
                 * 根据本地和快智服务器端，获取到支持的语言列表。
                 */
                LanguageUtil.reFreshLocalServerIntersectionLanguages(LanguageUtil.getServerLanguageList());
                if (callback != null)
                {
                    callback.onError(null);
                }
            }
        });
    }


    /**
     * 切换服务器语言，并返回到首页。
     * @param activity
     */
    public static void changeServerLanguageAndReturnToMain(Activity activity)
    {
        // Defaults to showing a progress dialog.
        changeServerLanguageAndReturnToMain(activity,true);
    }

    /**
     * 切换服务器语言，并返回到首页。
     * @param activity
     */
    public static void changeServerLanguageAndReturnToMain(Activity activity,boolean showDialog)
    {
        // Turns off the invalid-session dialog flag on the two activity types that have one,
        // before the login steps re-run.
        if (activity instanceof WebViewActivity){
            ((WebViewActivity) activity).setShowInvalidDialog(false);
        }else if (activity instanceof MainActivity){
            ((MainActivity) activity).setShowInvalidDialog(false);
        }
        activity.runOnUiThread(() -> {
            // Uses the first registered Cordova web view; a null entry sends the user to login
            // instead.
            CordovaWebView cordovaWebView = WebviewManager.listCordovaWebView.get(0);
            if (cordovaWebView==null){
                CMPIntentUtil.toLoginActivity(activity);
                return;
            }
            // Only the error path dismisses this dialog; on success the main activity is recreated
            // without dismissing it here.
            Dialog finalDialog = showDialog ? CMPDialogUtil.showProgressDialog(activity) : null;
            LoginUtile loginUtile = new LoginUtile(activity, cordovaWebView);
            loginUtile.doAfterLogin(new CMPResultCallback<Boolean>()
            {

                @Override
                public void onSuccess(Boolean result)
                {
                    // Clears V5DataSourceProvide state before the main activity is recreated.
                    V5DataSourceProvide.reset();
                    CMPIntentUtil.reCreateMainActivity(activity);
                }

                @Override
                public void onError(CMPErrorCode code)
                {
                    // The toast and the dismissal are posted to the UI thread, while
                    // toLoginActivity runs directly on the callback's thread right after posting.
                    activity.runOnUiThread(()->{
                        AndroidUtil.toastShort(code.getMessage());
                        if (finalDialog != null && finalDialog.isShowing())
                        {
                            finalDialog.dismiss();
                        }
                    });
                    CMPIntentUtil.toLoginActivity(activity);
                }
            });
        });
    }
}
