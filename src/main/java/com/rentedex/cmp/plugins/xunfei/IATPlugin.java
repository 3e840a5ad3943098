/*
 * Cordova plugin shell that holds recognition settings as strings, a callback context and a
 * recognizer; its only active behaviour is teardown, where onDestroy drops the callback context
 * and releases the recognizer, while execute handles no action.
 */
package com.rentedex.cmp.plugins.xunfei;

import com.rentedex.cmp.speech.baiduasr.control.MyRecognizer;
import com.rentedex.cmp.speech.baiduasr.recognization.CommonRecogParams;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class IATPlugin extends CordovaPlugin{
    private String language = "zh-cn";//识别语言

    //回调的上下文，用以通知结果
    private CallbackContext callbackContext;
    private String vadbos = "4000";//前端点超时
    private String vadeos = "1000";//后端点超时
    private String speechtimeout = "5000";//录音时间（单位ms）
    private  int ret = 0; // 函数调用返回值
    protected  MyRecognizer myRecognizer;
    protected  CommonRecogParams apiParams;
    String string;

    private  String ACTION_INPUT = "input";
    private  String ACTION_CLOSE = "close";


    //离线
    protected boolean enableOffline = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.callbackContext = null;
        // Releasing and then nulling the recognizer lets a second onDestroy skip the release.
        if (myRecognizer!=null){
            myRecognizer.release();
            myRecognizer = null;
        }
    }





    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false tells Cordova the action was not handled, whatever the action name.
        return false;
    }
}
