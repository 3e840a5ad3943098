/*
 * Serves six Cordova actions that let the web layer read and change settings of a service-account
 * conversation identified by appID: pinning (top), reminders and news aggregation. execute
 * requires a first argument, reads it as a JSON object and sends it to exactly one handler by
 * action name. Each handler validates appID, and status where it needs one, and answers through
 * the CallbackContext. Setters write through ConversationInfoConfigProvide or ConversationInfoDao
 * and, on success, call ConversationInfoManager.refreshDataFromV5(null); getters read the same
 * stores. setAggregationStatus reuses setTopStatus with a null callback to unpin an app that joins
 * aggregation.
 */
package com.rentedex.cmp.plugins.appmessage;

import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;

import io.realm.Realm;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息+对已有的服务号进行置顶设定或取消置顶
 */

public class CMPAppMessagePlugin extends CordovaPlugin {
    /**
     * Action names the JavaScript side passes to execute; each one maps to exactly one handler
     * below.
     */
    private static final String ACTION_SET_TOP_STATUS = "setTopStatus";//设置置顶状体
    private static final String ACTION_GET_TOP_STATUS = "getTopStatus";//取置顶状体
    private static final String ACTION_GET_REMIND_STATUS = "getRemindStatus";//取提醒
    private static final String ACTION_SET_REMIND_STATUS = "setRemindStatus";//取消提醒设定
    private static final String ACTION_GET_AGGREGATION_STATUS="getAggregationStatus";//获取新闻聚合状态
    private static final String ACTION_SET_AGGREGATION_STATUS="setAggregationStatus";//设置是否参与新闻聚合


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Missing or empty args are answered with error 5000 and the localized parameter-error
        // text. Returning true tells Cordova the action was handled, so Cordova adds no generic
        // invalid-action error.
        if (args == null || args.length() == 0) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            return true;
        }
        // Every action reads its parameters from this first element; if it is not a JSON object,
        // getJSONObject throws JSONException out of execute.
        final JSONObject jsonObject = args.getJSONObject(0);
        if (ACTION_SET_TOP_STATUS.equals(action)) {
            setTopStatus(jsonObject, callbackContext);
            return true;
        }else  if (ACTION_GET_TOP_STATUS.equals(action)) {
            getTopStatusset(jsonObject, callbackContext);//取置顶状体
            return true;
        }else  if (ACTION_SET_REMIND_STATUS.equals(action)) {
            setRemindStatusset(jsonObject, callbackContext);//设置提醒状态
            return true;
        }else if (ACTION_GET_REMIND_STATUS.equals(action)) {
            getRemindStatusset(jsonObject, callbackContext);//提醒
            return true;
        }else if (ACTION_SET_AGGREGATION_STATUS.equals(action)) {//设置新闻聚合
            setAggregationStatus(jsonObject, callbackContext);
            return true;
        }else if (ACTION_GET_AGGREGATION_STATUS.equals(action)) {//获取新闻聚合
            getAggregationStatus(jsonObject, callbackContext);
            return true;
        }
        // Unknown action names return false, which Cordova reports to the caller as an invalid
        // action.
        return false;
    }

    /**
     * 置顶操作
     */
    private void setTopStatus(JSONObject jsonObject, final CallbackContext callbackContext) {
        // optString gives an empty string for a missing key, so the isEmpty checks catch both
        // absent and blank values. status must be exactly "1" (pin) or "0" (unpin).
        String appID = jsonObject.optString("appID");
        final String status = jsonObject.optString("status");
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(status) || !(status.equals("1") || status.equals("0"))) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            // callbackContext can be null here because setAggregationStatus calls this method
            // without a callback.
            if (callbackContext != null) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            }
            return;
        }
        // 如果是7.1版本,直接进行置顶操作
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)){
            Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
            ConversationInfo conversationInfo=
                    realm.where(ConversationInfo.class).equalTo("cId",appID).findFirst();
            if (conversationInfo!=null&&conversationInfo.getType()==0){
                // The cId is copied into a plain String because a managed Realm object cannot be
                // read after realm.close(), and that close runs before the asynchronous callback
                // fires.
                final  String cId=conversationInfo.getcId();

                ConversationInfoConfigProvide.saveConversationInfoConfigByConversation(conversationInfo.getcId(), "top", status, new CMPResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The local top flag changes only after the config save succeeds; a failed
                        // save leaves it untouched and reports the error code.
                        ConversationInfoManager.getInstance().refreshDataFromV5(null);
                        ConversationInfoDao.getInstance().setTop(cId, "1".equals(status));
                        if (callbackContext != null) {
                            callbackContext.success();
                        }
                    }

                    @Override
                    public void onError(CMPErrorCode code) {
                        if (callbackContext != null) {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(code));
                        }
                    }
                });
                // Returning here skips the local-only path below, so the DAO flag is set once,
                // inside onSuccess.
                realm.close();
                return;
            }
            realm.close();

        }
        // 置顶操作
        if ("1".equals(status)) {
            ConversationInfoDao.getInstance().setTop(appID, true);
        } else {
            ConversationInfoDao.getInstance().setTop(appID, false);
        }
        if (callbackContext != null) {
            callbackContext.success();
        }
    }


    /**
     * 提醒操作,与app相反
     * appID
     */
    private void setRemindStatusset(JSONObject jsonObject, final  CallbackContext callbackContext) {
        String appID = jsonObject.optString("appID");
        final String status = jsonObject.optString("status");
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(status) || !(status.equals("1") || status.equals("0"))) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            return;
        }

        // The stored value is the inverse of the received one: status "0" stores remind "1" and
        // status "1" stores "0". getRemindStatusset undoes this inversion when reading.
        ConversationInfoConfigProvide.setRemindStatusset(appID, "0".equals(status)?"1":"0", new CMPResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                ConversationInfoManager.getInstance().refreshDataFromV5(null);
                callbackContext.success();
            }

            @Override
            public void onError(CMPErrorCode code) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(code));
            }
        });

    }


    /**
     * 设置是否参与新闻聚合
     * appID
     */
    private void setAggregationStatus(JSONObject jsonObject, CallbackContext callbackContext) {
        String appID = jsonObject.optString("appID");
        String status = jsonObject.optString("status");
        String aggregationID = jsonObject.optString("aggregationID");
        // All three fields are required even when status is "0", although aggregationID is then
        // replaced by null below.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(status) || TextUtils.isEmpty(aggregationID) || !(status.equals("1") || status.equals("0"))) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            return;
        }

        //参与聚合的时候，需要取消置顶
        if("1".equals(status)){
            // Joining aggregation first unpins the app by calling setTopStatus with status "0" and
            // a null callback. Any exception from that call is ignored, so the aggregation update
            // still proceeds.
            try {
                JSONObject object = new JSONObject();
                object.put("appID",appID);
                object.put("status","0");
                setTopStatus(object,null);
            }catch (Exception e){

            }
        }else{
            //当没有参与聚合的时候
            aggregationID = null;
        }

        // Status "1" passes the received aggregationID here and status "0" passes null. Refresh
        // and success follow only after the provider reports success.
        ConversationInfoConfigProvide.setAggregationStatus(appID,aggregationID, new CMPResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                ConversationInfoManager.getInstance().refreshDataFromV5(null);
                callbackContext.success();
            }

            @Override
            public void onError(CMPErrorCode code) {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(code));
            }
        });

    }

    private void getTopStatusset(JSONObject jsonObject, CallbackContext callbackContext){
        String appID = jsonObject.optString("appID");
        if (TextUtils.isEmpty(appID)) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            return;
        }
        // Answers the string "1" when ConversationInfoDao reports appID as pinned, otherwise "0".
        if(ConversationInfoDao.getInstance().isTop(appID)) {
            callbackContext.success("1");
        }else {
            callbackContext.success("0");
        }

    }


    private void getRemindStatusset(JSONObject jsonObject, CallbackContext callbackContext){
        String appID = jsonObject.optString("appID");
        if (TextUtils.isEmpty(appID)) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            return;
        }
        ConversationInfoConfigProvide.ConversationInfoConfig config = ConversationInfoConfigProvide.getConversationConfigItem(appID);
        // With no stored config, the reminder is reported as "0".
        if(config == null){
            callbackContext.success("0");
            return;
        }

        // Maps the stored value back to the web side's meaning: empty gives "0", stored "1" gives
        // "0", and any other stored value gives "1". For example, a stored "0", written from
        // status "1", answers "1".
        if(TextUtils.isEmpty(config.getRemind())){
            callbackContext.success("0");
        }else if("1".equals(config.getRemind())){
            //存储的提醒值与返回给H5的值相反
            callbackContext.success("0");
        }else {
            callbackContext.success("1");
        }
        callbackContext.success(config.getRemind());
    }

    /**
     * 查询当前是否参与新闻聚合
     * @param jsonObject
     * @param callbackContext
     */
    private void getAggregationStatus(JSONObject jsonObject, CallbackContext callbackContext) {

        String appID = jsonObject.optString("appID");
        if (TextUtils.isEmpty(appID)) {
            String error = SpeechApp.getInstance().getString(R.string.param_error);
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(5000, error, error));
            return;
        }
        ConversationInfoConfigProvide.ConversationInfoConfig config = ConversationInfoConfigProvide.getConversationConfigItem(appID);
        // As with reminders, a missing config answers "0".
        if(config == null){
            callbackContext.success("0");
            return;
        }

        // Aggregation membership is read from the config's parent field: any non-empty parent
        // answers "1" and an empty one answers "0".
        if(TextUtils.isEmpty(config.getParent())){
            callbackContext.success("0");
        }else {
            callbackContext.success("1");
        }

    }

}
