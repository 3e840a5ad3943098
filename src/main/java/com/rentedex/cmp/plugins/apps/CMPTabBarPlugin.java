/*
 * Lets the web layer drive the native navigation bar and portal. Most actions change no UI
 * directly: they send a CMP.ShowNavBroadReciever broadcast whose "type" extra names the operation,
 * then report success as soon as it is sent, before any receiver handles it. The other actions
 * read or write NavBarUtile state, pass a color to other plugins through cordova.onMessage, check
 * whether the current web fragment is its root page, or save a new portal config and restart the
 * main screen. Options come from the first argument as a JSON object.
 */
package com.rentedex.cmp.plugins.apps;

import android.content.Intent;
import android.graphics.Color;

import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *---------------------------------------
 *
 * 导航条show/hide 方法：
 *
 * @see #ACTION_TABBARSHOW 获取 隐藏ids并刷新导航条
 *---------------------------------------
 */
public class CMPTabBarPlugin extends CordovaPlugin {


    /**
     * Both the current and the older action name are accepted for showing the bar.
     */
    private static String ACTION_TABBARSHOW = "show";
    private static String ACTION_TABBARSHOW_OLD = "tabBarShow";

    private static String ACTION_Defaul = "setDefaultIndex";//设置默认页面
    private static String ACTION_getDefaul = "getDefaultIndex";//获取默认页面

    private static String ACTION_Badge = "setBadge";//设置APP 角标

    private static String ACTION_AddMask = "addMask";

    private static String ACTION_RemoveMask = "removeMask";

    private static String ACTION_IS_ON_NAVBAR = "isOnNavbar";
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION_TABBARSHOW) || action.equals(ACTION_TABBARSHOW_OLD)) {//隐藏导航条
            Intent intent = new Intent("CMP.ShowNavBroadReciever");
            intent.putExtra("type", "CMP.ShowNavBroadReciever_show");
            // The appIDs string is forwarded unparsed as the hideIds extra.
            intent.putExtra("hideIds", args.optJSONObject(0).optString("appIDs"));
            cordova.getActivity().sendBroadcast(intent);
            callbackContext.success();
            return true;
        } else if (action.equals(ACTION_Defaul)) {//设置默认启动页面（入参：appKey 或 appID）
            Intent intent = new Intent("CMP.ShowNavBroadReciever");
            intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_DefaulIndex);
            // appKey wins when present: {"appKey":"a","appID":"b"} sends "a". Either way, the
            // value travels in the "appID" extra.
            if (args.optJSONObject(0).has("appKey")) {
                intent.putExtra("appID", args.optJSONObject(0).optString("appKey"));
            } else {
                intent.putExtra("appID", args.optJSONObject(0).optString("appID"));
            }
            cordova.getActivity().sendBroadcast(intent);
            callbackContext.success();
            return true;
        } else if (action.equals(ACTION_getDefaul)) {//获取默认启动页面
            getDefaultIndex(callbackContext);
            return true;
        } else if (action.equals(ACTION_Badge)) {//设置消息角标 （入参：appID + show）
            // A call with appID "55" succeeds at once and sends no broadcast.
            if("55".equals(args.optJSONObject(0).optString("appID"))){
                callbackContext.success();
                return true;
            }
            Intent intent = new Intent("CMP.ShowNavBroadReciever");
            intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_Badge);
            intent.putExtra("appID", args.optJSONObject(0).optString("appID"));
            // optBoolean gives false when "show" is missing, so a missing flag counts as hide.
            intent.putExtra("show", args.optJSONObject(0).optBoolean("show"));
            cordova.getActivity().sendBroadcast(intent);
            callbackContext.success();
            return true;
        } else if (ACTION_AddMask.equals(action)) {//设置APP遮罩
            Intent intent = new Intent("CMP.ShowNavBroadReciever");
            intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_AddMask);
            intent.putExtra("color", args.optJSONObject(0).optString("color"));
            cordova.getActivity().sendBroadcast(intent);
            callbackContext.success();
            return true;
        } else if (ACTION_RemoveMask.equals(action)) {//移除APP遮罩
            Intent intent = new Intent("CMP.ShowNavBroadReciever");
            intent.putExtra("type", ShowNavBroadReciever.C_sShowNavBroadReciever_Type_RemoveMask);
            cordova.getActivity().sendBroadcast(intent);
            callbackContext.success();
            return true;
        } else if ("getPortalConfig".equals(action)) {
            callbackContext.success(com.rentedex.cmp.ui.main.utile.NavBarUtile.getPortal());
            return true;
        } else if ("updatePortalConfig".equals(action)) {
            // The config is read from the first argument as a string, not as an object.
            com.rentedex.cmp.ui.main.utile.NavBarUtile.setPortal(args.optString(0));
            callbackContext.success();
            //退回主界面，刷新界面
            Intent intent = new Intent();

            // Pad layouts restart PadMainActivity and others restart MainActivity. NEW_TASK with
            // CLEAR_TASK drops the existing back stack, so the main screen is rebuilt with the new
            // config. Success was already sent before the restart.
            if(TabHelper.isPadLayout(cordova.getActivity())){
                intent.setClass(cordova.getActivity(), PadMainActivity.class);
            }else{
                intent.setClass(cordova.getActivity(), MainActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            cordova.startActivity(this, intent);
            return true;
        } else if ("isShowCommonAPP".equals(action)) {
            // Returns "1" only when a tab setting is loaded and it allows the app list; otherwise
            // "0", including before any setting is loaded.
            callbackContext.success(com.rentedex.cmp.ui.main.utile.NavBarUtile.staticTabSetting!=null && com.rentedex.cmp.ui.main.utile.NavBarUtile.staticTabSetting.isShowApps()?"1":"0");
            return true;
        }
        else if("setCommonAPPColor".equals(action)){
            JSONObject jsonObject = (JSONObject) args.get(0);
            String color = jsonObject.optString("color");
            try {
                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and named colors, and
                // throws IllegalArgumentException for anything else. That exception becomes an
                // error carrying its message. The parsed int is sent to other plugins as the
                // setCommonAPPColor message.
                cordova.onMessage("setCommonAPPColor",Color.parseColor(color));
                callbackContext.success();
            }catch (Exception e){
                callbackContext.error(e.getMessage());
            }
            return true;
        }
        else if(ACTION_IS_ON_NAVBAR.equals(action)){
            int callStatus = 0;
            // The fragment is cast to FragmentWeb, so this action expects to run inside one. The
            // answer is "1" on its root page, and "0" otherwise or when there is no fragment.
            if(cordova.getFragment() != null && ((FragmentWeb)cordova.getFragment()).isCurRootPage()) {
                callStatus = 1;
            }
            callbackContext.success(callStatus==1?"1":"0");
            return true;
        }
        return false;
    }


    private void getDefaultIndex(CallbackContext callbackContext) {
        String code = NavBarUtile.getLocalDefaultIndex();
        try {
            JSONObject data = new JSONObject();
            // The answer is the JSON text {"appKey": code}, sent as a string rather than an
            // object; a failure gives error 50002.
            data.put("appKey", code);
            callbackContext.success(data.toString());
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(50002, "转化数据错误", "转化数据错误"));
        }
    }

}
