/*
 * Exposes the device's offline contacts store to the web layer through Cordova actions that
 * `execute` dispatches by name. The member search action opens a search screen, and the sort-type
 * action reads a cached config value. The account, department, member-list and member-card queries
 * first pass the `checkOffLineState` gate, then run on Cordova's thread pool and wrap results with
 * `getReturnData`. `getDownloadState` and `retryDownload` track and restart `OffContactService`; a
 * broadcast receiver pushes status codes 1 (in progress), 2 (ready) or 3 (failed) to the saved
 * `statusCallBack`. The fields `offBrodcast`, `statusCallBack`, `checkStateCount` and `lastRetry`
 * carry this state between calls.
 */
package com.rentedex.cmp.ui.offlinecontacts;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.OffUploadInfoRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.receiver.SpeechRobotBReceiver;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.ftagment.FragmentTabBar;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactSearchActivity;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactSearchFragmentDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineContactsPlugin extends CordovaPlugin {
    /**
     * Time in milliseconds of the last accepted `retryDownload`; it starts at 0, so the first
     * retry always passes the 2000 ms check.
     */
    private long lastRetry;
    /**
     * Non-null while this plugin has a receiver registered for download progress. It is
     * unregistered and cleared once a completion reports status 2, or when the plugin is destroyed.
     */
    private SpeechRobotBReceiver offBrodcast;
    /**
     * Callback of the most recent `getDownloadState` call; the receiver's listener always sends to
     * this field, so a newer `getDownloadState` call redirects all later status updates to itself.
     */
    private CallbackContext statusCallBack;
    /**
     * Incremented by each `checkOffLineState` call that finds no users for the current server, and
     * reset only by `retryDownload`; once it exceeds 3, the state is reported as 3.
     */
    private int checkStateCount;//检查通讯录离线状态次数

    /**
     * Unregisters the activity-level receiver; otherwise it would stay registered on the activity
     * after this plugin is gone.
     */
    @Override
    public void onDestroy() {
        if (offBrodcast != null) {
            cordova.getActivity().unregisterReceiver(offBrodcast);
            offBrodcast = null;
        }
        super.onDestroy();
    }

    /**
     * Every recognised action returns true, even when it reports an error through the callback;
     * unrecognised names fall through to `CordovaPlugin.execute`.
     */
    @Override
    public boolean execute(String action, JSONArray params, final CallbackContext callbackContext) throws JSONException {
       // The search screen always opens: if the first argument is missing or not an object, the
       // exception is only printed and the intent carries no `scope` or `businessId` extras.
       if ("showMemberSearch".equals(action)){
            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), ContactSearchActivity.class);
            intent.putExtra("pushInDetailPad", false);

            try{
                JSONObject json = params.getJSONObject(0);
                boolean scope = json.optBoolean("scope",false);
                String businessId = json.optString("businessId");
                intent.putExtra("scope", scope);
                intent.putExtra("businessId", businessId);
            }catch (Exception e){
                e.printStackTrace();
            }

           // Inside the main activity's tab bar, the search is pushed as a stacked fragment that
           // receives the same intent; anywhere else it is launched as a separate activity.
           if (cordova.getFragment() instanceof FragmentTabBar && cordova.getActivity() instanceof MainActivity) {
               LifecycleFragment fragment = new ContactSearchFragmentDialog();
               fragment.setIntent(intent);
               ((MainActivity) cordova.getActivity()).loadStackPage(fragment, null);
            } else {
               cordova.startActivity(OfflineContactsPlugin.this, intent);
            }
            return true;
        }else {
            if ("getAccountInfo".equals(action)) {
                // Each contact query goes through the same gate: state 2 is required, otherwise
                // error 20010 is returned. The state check itself can restart the offline service,
                // and it runs on the calling thread before any work is queued.
                if (checkOffLineState() == 2) {
                    if ((params == null) || (params.length() == 0)) {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                        return true;
                    }
                    // The query runs on Cordova's thread pool so the database read stays off the
                    // thread that called `execute`; the callback is answered from that worker.
                    final JSONObject newparams = params.optJSONObject(0);
                    cordova.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            getAccountInfo(newparams, callbackContext);
                        }
                    });
                    return true;
                } else {
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(20010, "通讯录未离线成功", "通讯录未离线成功"));
                    return true;
                }
            } else {
                // Same gate, parameter check and thread-pool dispatch as the account query, here
                // for an account's department list.
                if ("getDepartmentList".equals(action)) {
                    if (checkOffLineState() == 2) {
                        if ((params == null) || (params.length() == 0)) {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                            return true;
                        }
                        final JSONObject newparams = params.optJSONObject(0);
                        cordova.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                getDepartmentList(newparams, callbackContext);
                            }
                        });
                        return true;
                    } else {
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(20010, "通讯录未离线成功", "通讯录未离线成功"));
                        return true;
                    }
                } else {
                    // Same pattern, for a paged member list of one department.
                    if ("getDepartmentMemberList".equals(action)) {
                        if (checkOffLineState() == 2) {
                            if ((params == null) || (params.length() == 0)) {
                                callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                                return true;
                            }
                            final JSONObject newparams = params.optJSONObject(0);
                            cordova.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    getDepartmentMemberList(newparams, callbackContext);
                                }
                            });
                            return true;
                        } else {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20010, "通讯录未离线成功", "通讯录未离线成功"));
                            return true;
                        }
                    } else if ("getDepartmentMemberSortType".equals(action)) {
                        try {
                            // Never reports an error: a missing cached config, a missing
                            // `addressBookSet` or any parse failure all yield an empty string;
                            // otherwise the `firstShow` value is returned.
                            String result = LocalDataUtile.getDataForKey("config_allinfo_key", true, true);
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject configAllJson = new JSONObject(result);
                                JSONObject addressBookSetJson = configAllJson.getJSONObject("addressBookSet");
                                String firstShow = addressBookSetJson.optString("firstShow");
                                callbackContext.success(firstShow);
                            } else {
                                callbackContext.success("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callbackContext.success("");
                        }
                        return true;
                    } else if ("getMemberCard".equals(action)) {
                        // Same pattern as the other queries, here for a single member's card.
                        if (checkOffLineState() == 2) {
                            if ((params == null) || (params.length() == 0)) {
                                callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error)));
                                return true;
                            }
                            final JSONObject nParams = params.optJSONObject(0);
                            cordova.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    getMemberCard(nParams, callbackContext);
                                }
                            });
                            return true;
                        } else {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20010, "通讯录未离线成功", "通讯录未离线成功"));
                            return true;
                        }

                    } else if ("getDownloadState".equals(action)) {
                        // Saved before any branch, so the receiver's later broadcasts reach this
                        // caller.
                        statusCallBack = callbackContext;
                        // A registered receiver means tracking is already running. Error with a
                        // connected server reports 3, an active upload reports 1, and anything
                        // else falls back to the database check. The callback is kept open for
                        // further updates.
                        if (offBrodcast != null) {//离线正在进行
                            int status;
                            if (OffContactService.isError.get() && ConnectionManager.getCmpNetinfo().getServerStatus().equals("connect")) {
                                status = 3;
                            } else if (OffContactService.isUploading.get()) {
                                status = 1;
                            } else {
                                status = checkOffLineState();
                            }
                            PluginResult result = new PluginResult(PluginResult.Status.OK, status);
                            result.setKeepCallback(true);
                            statusCallBack.sendPluginResult(result);
                            return true;
                        } else {
                            // With no receiver and data already present, 2 is reported and no
                            // receiver or service is started.
                            if (checkOffLineState() == 2) {
                                PluginResult result = new PluginResult(PluginResult.Status.OK, 2);
                                result.setKeepCallback(true);
                                statusCallBack.sendPluginResult(result);
                                return true;
                            }
                        }
                        // Otherwise a new receiver is created. Only the start and completion
                        // events send statuses; the login and setting events are ignored.
                        offBrodcast = new SpeechRobotBReceiver();
                        offBrodcast.addOnSpeechRobotSettingListener(new SpeechRobotBReceiver.OnSpeechRobotSettingListener() {
                            @Override
                            public void loginIn() {
                            }

                            @Override
                            public void loginOut() {
                            }

                            @Override
                            public void onSettingChange(SpeechRobotSettingEntity setting) {

                            }

                            @Override
                            public void offContactsStart() {
                                // Download started: 1 is sent and the callback stays open.
                                PluginResult result = new PluginResult(PluginResult.Status.OK, 1);
                                result.setKeepCallback(true);
                                statusCallBack.sendPluginResult(result);
                            }

                            @Override
                            public void offContactsComplie() {
                                // Failure while the server is reachable: 3 is sent with the
                                // callback kept open, and the receiver stays registered for later
                                // completions.
                                if (OffContactService.isError.get() && ConnectionManager.getCmpNetinfo().getServerStatus().equals("connect")) {
                                    PluginResult result = new PluginResult(PluginResult.Status.OK, 3);
                                    result.setKeepCallback(true);
                                    statusCallBack.sendPluginResult(result);
                                }else{//离线结束状态恢复正常，或者还在离线
                                    // This result closes the callback (keepCallback false). The
                                    // receiver is released only when the status is 2; a status of
                                    // 1 or 3 leaves it registered.
                                    int status = checkOffLineState();
                                    PluginResult result = new PluginResult(PluginResult.Status.OK, status);
                                    result.setKeepCallback(false);
                                    OfflineContactsPlugin.this.statusCallBack.sendPluginResult(result);
                                    if (status == 2) {//离线结束
                                        if (offBrodcast != null) {
                                            cordova.getActivity().unregisterReceiver(offBrodcast);
                                        }
                                        offBrodcast = null;
                                    }
                                }
                            }
                        });
                        // Only broadcasts carrying the action string "CMP.SpeechRobotBReceiver"
                        // reach the listener.
                        IntentFilter offfilter = new IntentFilter();
                        offfilter.addAction("CMP.SpeechRobotBReceiver");
                        cordova.getActivity().registerReceiver(offBrodcast, offfilter);
                        // JS is told 1 right away, before the service start is attempted.
                        PluginResult result = new PluginResult(PluginResult.Status.OK, 1);
                        result.setKeepCallback(true);
                        statusCallBack.sendPluginResult(result);
                        // A failed service start is swallowed; JS has already received 1 and the
                        // receiver stays registered.
                        try {
                            Intent intent = new Intent(cordova.getActivity(), OffContactService.class);
                            cordova.getActivity().startService(intent);
                        } catch (Exception ex) {

                        }
                        return true;
                    } else if ("retryDownload".equals(action)) {
                        // Calls within 2000 ms of the last accepted retry return without answering
                        // the callback. For example, with lastRetry at 10000, a call at 11500
                        // gives 1500 < 2000 and is dropped, while a call at 12100 proceeds.
                        long now = System.currentTimeMillis();
                        if (now - lastRetry < 2000) {
                            return true;
                        }
                        lastRetry = now;
                        // Clearing the counter lets `checkOffLineState` report 1 again for up to
                        // three more empty checks before it returns 3.
                        checkStateCount = 0;
                        try {
                            Intent intent = new Intent(cordova.getActivity(), OffContactService.class);
                            cordova.getActivity().startService(intent);
                            callbackContext.success();
                        } catch (Exception e) {
                            callbackContext.error(e.toString());
                        }
                        return true;
                    }
                }
            }
            return super.execute(action, params, callbackContext);
        }
    }

    /**
     * Runs on a pool thread. A missing or JSON-null `accountID` gives 20001, and so does any
     * exception from the manager or from JSON conversion, with the exception text as detail. On
     * success the reply has the form {code: 200, data: ...}.
     */
    private void getAccountInfo(JSONObject params, CallbackContext callbackContext) {
        if (params.isNull("accountID")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error) + "accountID 为空"));
            return;
        }
        try {
            String accountId = params.optString("accountID");
            CMPOfflineContactManager manager = new CMPOfflineContactManager(cordova.getActivity());
            Map<String, Object> rs = manager.getAccountInfo(accountId);
            rs = getReturnData(rs);
            callbackContext.success(new JSONObject(rs));
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, "获取数据失败", e.toString()));
        }
    }

    /**
     * Same flow as the account lookup, delegating to the manager's department list for the given
     * account.
     */
    private void getDepartmentList(JSONObject params, CallbackContext callbackContext) {
        if (params.isNull("accountID")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error) + "accountID 为空"));
            return;
        }
        try {
            String accountId = params.optString("accountID");
            CMPOfflineContactManager manager = new CMPOfflineContactManager(cordova.getActivity());
            Map<String, Object> rs = manager.getDepartmentList(accountId);
            rs = getReturnData(rs);
            callbackContext.success(new JSONObject(rs));
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, "获取数据失败", e.toString()));
        }
    }

    /**
     * `pageNum` defaults to 0 and `sortType` to an empty string when absent. The manager's "total"
     * entry is copied to the reply's top level; if that entry is absent, `toString` throws, and
     * the catch reports 20001.
     */
    private void getDepartmentMemberList(JSONObject params, CallbackContext callbackContext) {
        if (params.isNull("departmentID")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error) + "accountID 为空"));
            return;
        }

        try {
            int start = params.optInt("pageNum",0);
            String departmentID = params.optString("departmentID");
            String sortType = params.has("sortType") ? params.optString("sortType") : "";
            CMPOfflineContactManager manager = new CMPOfflineContactManager(cordova.getActivity());
            Map<String, Object> rs = manager.getDepartmentMemberList(sortType,departmentID,start);
            rs = getReturnData(rs,rs.get("total").toString());
            callbackContext.success(new JSONObject(rs));

        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, "获取数据失败", e.toString()));
        }
    }

    /**
     * Unlike the other queries, the wrapped map is serialised with `GsonUtil` to a JSON string and
     * then parsed into the `JSONObject` that is returned.
     */
    private void getMemberCard(JSONObject params, CallbackContext callbackContext) {
        if (params.isNull("memberID")) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, cordova.getActivity().getString(R.string.param_error), cordova.getActivity().getString(R.string.param_error) + "accountID 为空"));
            return;
        }
        try {
            String memberID = params.optString("memberID");
            CMPOfflineContactManager manager = new CMPOfflineContactManager(cordova.getActivity());
            Map<String, Object> rs = manager.getMemberCard(memberID);
            rs = getReturnData(rs);
            callbackContext.success(new JSONObject(GsonUtil.toJson(rs)));
        } catch (Exception e) {
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(20001, "获取数据失败", e.toString()));
        }
    }

    /**
     * Wraps data as {code: 200, data: ...} and adds "total" only when `total` parses as an int
     * other than -2. For example, "37" gives total 37, while "abc" fails to parse, becomes -2 and
     * is omitted. A genuine total of -2 is also omitted.
     */
    private Map<String, Object> getReturnData(Map<String, Object> data, String total) {
        int nTotal;
        try {
            nTotal = Integer.valueOf(total);
        } catch (Exception e) {
            nTotal = -2;
        }
        Map<String, Object> rs = new HashMap<>();
        rs.put("code", 200);
        rs.put("data", data);
        if (nTotal != -2) {
            rs.put("total", nTotal);
        }
        return rs;
    }

    /**
     * Passes "-2" so the reply never carries a "total" key.
     */
    private Map<String, Object> getReturnData(Map<String, Object> data) {
      return getReturnData(data, "-2");
    }

    /**
     * Returns 2 when at least one offline user record exists for the current server ID. Otherwise
     * it deletes that server's upload-info records, increments `checkStateCount`, posts a service
     * start and returns 1, or 3 once the count exceeds 3. Because every call on empty data repeats
     * these side effects, each gated query also counts toward the threshold. The Realm instance is
     * closed by try-with-resources.
     */
    private int checkOffLineState() {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<OffUserRealmObj> results = realm.where(OffUserRealmObj.class).equalTo("serverID", ServerInfoManager.getServerInfo().getServerID()).findAll();
            if (results == null || results.size() == 0) {
                // Realm requires the deletion to happen inside a write transaction, which is
                // committed before the count is updated.
                realm.beginTransaction();//清除记录
                realm.where(OffUploadInfoRealmObj.class).equalTo("serverID", ServerInfoManager.getServerInfo().getServerID()).findAll().deleteAllFromRealm();
                realm.commitTransaction();
                checkStateCount += 1;
                try {
                    // The service start is posted to the UI thread because this method may run on
                    // a pool thread; any exception while posting is ignored.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(cordova.getActivity(), OffContactService.class);
                            cordova.getActivity().startService(intent);
                        }
                    });
                } catch (Exception ex) {

                }
                // With the count starting at 0, the first three empty checks return 1 (counts
                // 1–3), and the fourth (count 4) returns 3.
                if (checkStateCount > 3) {
                    return 3;
                }
                return 1;
            }
            return 2;
        }
    }

}
