/*
 * Stores the schedule settings sent from JavaScript in Realm and, on a write, asks the server for
 * arranged events and copies them into the device calendar. execute only requests calendar read
 * and write permission; the read or write runs from the grant callback, so every reply to
 * JavaScript is asynchronous. writeConfig saves the settings first, then posts the app list and
 * the previous sync time, and for each returned item inserts or updates one calendar event with
 * one alert reminder. Local CalenderEventInfo rows keyed by timeCalEventID link server events to
 * calendar row ids, so a later sync with immediateSync updates those events instead of inserting
 * them again. The static syncTime carries the server's last sync stamp from one call to the next.
 */
package com.rentedex.cmp.plugins.apps;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.CalenderEventInfo;
import com.rentedex.cmp.m3_base.db.object.ScheduleInfo;
import com.rentedex.cmp.plugins.apps.utiles.SchduleManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPSchedulePlugin extends CordovaPlugin {
    /**
     * Action names JavaScript passes to execute; they are compared only after the permission
     * grant.
     */
    private static final String ACTION_WRITE = "writeConfig";
    private static final String ACTION_READ = "readConfig";

    /**
     * Reminders provider URI used to delete and insert alert rows; events themselves go through
     * CalendarContract.Events.CONTENT_URI.
     */
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    private static String calanderEventURL = "content://com.android.calendar/events";

    /**
     * Static, so it is shared by every instance and kept for the life of the process; it is null
     * until the first successful sync response, then holds that response's syncTime (optString
     * gives "" when the key is absent, and "" is then sent as preSyncTime).
     */
    private static String syncTime;

    /**
     * Always returns true so Cordova treats the action as handled; the real result arrives later
     * through callbackContext once the permission flow ends. Both calendar permissions are
     * requested under code 112, which onSucceed checks before dispatching.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        AndPermission.with(cordova.getActivity())
                .requestCode(112) // 设置请求码，
                .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR) // 请求权限，如果只有一个权限可以 permission("") 来设置
                .rationale(new RationaleListener() { // 拒绝权限请求的回调
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Cancelling the rationale dialog ends the call with error 58002 and the
                        // permission-denied text.
                        AndPermission.rationaleDialog(cordova.getActivity(), rationale, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {// 回调未通过
                                callbackContext.error(CMPToJsErrorEntityUtile
                                        .creatError(58002, cordova.getActivity().getString(R.string.schedule_permission_denied), ""));
                            }
                        }).show();
                    }
                })
                .callback(new PermissionListener() { // 权限请求回调
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermission) {// 回调通过
                        //全部授予
                        if (requestCode == 112) {
                            // readConfig ignores its JSON argument; writeConfig reads the "data"
                            // object from it.
                            if (action.equals(ACTION_READ)) {
                                readConfig(args.optJSONObject(0), callbackContext);
                            } else if (action.equals(ACTION_WRITE)) {
                                writeConfig(args.optJSONObject(0), callbackContext);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {// 回调未通过
                        //拒绝权限运行
                        // 是否有不再提示并拒绝的权限。
                        if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                            // 用AndPermission默认的提示语。
                            AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                        }
                        // Any denial, permanent or not, ends the call with error 58002; the
                        // settings dialog (request code 400) is only an extra prompt when the user
                        // chose never to be asked again.
                        callbackContext.error(CMPToJsErrorEntityUtile.creatError(58002, cordova.getActivity().getString(R.string.schedule_permission_denied), ""));
                    }
                })
                .start();
        return true;
    }

    /**
     * 读取日程设置数据
     *
     * @param jsonObj
     * @param callbackContext
     */
    private void readConfig(JSONObject jsonObj, CallbackContext callbackContext) {
        // The Realm instance is closed on both branches before replying; content is copied to a
        // String first because a managed Realm object cannot be read after its Realm is closed.
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(ScheduleInfo.class).findAll();
        if (results != null && results.size() > 0) {
            // Takes the last element of findAll; writeConfig adds a new ScheduleInfo on every call
            // instead of replacing one, so the table grows while only this last row is returned.
            // With no rows the reply is the empty string.
            ScheduleInfo scheduleInfo = (ScheduleInfo) results.last();
            String content = scheduleInfo.getData();
            realm.close();
            callbackContext.success(content);
        } else {
            realm.close();
            callbackContext.success("");
        }
    }


    /**
     * 写入日程设置数据,并做同步
     *
     * @param jsonObject
     */
    private void writeConfig(JSONObject jsonObject, CallbackContext callbackContext) {
        // The whole data object is stored verbatim as a new settings row before any network work,
        // so readConfig returns it even if the sync below fails.
        JSONObject dataObject = jsonObject.optJSONObject("data");
        Realm realm = Realm.getDefaultInstance();

        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setData(dataObject.toString());
        realm.beginTransaction();
        realm.copyToRealm(scheduleInfo);
        realm.commitTransaction();
        realm.close();

        // Missing keys give false, 0 or null; autoSync and apps are copied into each saved
        // CalenderEventInfo, and immediateSync decides whether the calendar is touched at all.
        boolean autoSync = dataObject.optBoolean("autoSync");
        long interval = dataObject.optLong("interval");
        boolean immediateSync = dataObject.optBoolean("immediateSync");
        JSONArray apps = dataObject.optJSONArray("apps");

        // The endpoint is built on the stored server URL; the body carries the app list and, after
        // a first successful sync, preSyncTime.
        String url = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/events/sync/arrangetimes";
        JSONObject body = new JSONObject();
        try {
            body.put("apps", apps);
            // On the first call in a process syncTime is null and preSyncTime is left out; later
            // calls send the stamp from the previous response, e.g. a response with syncTime "X"
            // makes the next body {"apps":[...],"preSyncTime":"X"}.
            if (syncTime != null) {
                body.put("preSyncTime", syncTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The post is asynchronous: writeConfig returns right away and JavaScript gets its reply
        // from onSuccess or onError.
        OkHttpRequestUtil.postAsync(url, body.toString(), new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String datastr) {
                try {
                    JSONObject result = new JSONObject(datastr);
                    // syncTime is overwritten before the items are processed, so it advances even
                    // if a later step throws and the call ends with error 58001.
                    syncTime = result.optString("syncTime");
                    boolean success = result.optBoolean("success");
                    JSONArray dataArray = result.optJSONArray("datas");
                    // One calendar id is looked up per response and every event in this batch is
                    // written into it.
                    long calendarId = SchduleManager.writableCalendarId(cordova.getActivity());

                    // Each item builds one ContentValues; when immediateSync is false the values
                    // are built but nothing is written, and success is still sent after the loop.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.optJSONObject(i);
                        String subject = item.optString("subject");
                        String timeCalEventID = item.optString("timeCalEventID");
                        long beginDate = item.optLong("beginDate");
                        long endDate = item.optLong("endDate");
                        String type = item.optString("type");
                        String status = item.optString("status");
                        int signifyType = item.optInt("signifyType");
                        long defaultStartTime = item.optLong("alarmDate");
                        boolean hasAttachments = item.optBoolean("hasAttachments");
                        String senderName = item.optString("senderName");
                        boolean addedEvent = item.optBoolean("addedEvent");


                        //开始插入和真正的插入日历提醒事件数据表了
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.TITLE, subject);

                        // Description is type and status joined with no separator, e.g. type
                        // "meeting" and status "1" give "meeting1".
                        values.put(CalendarContract.Events.DESCRIPTION, type + status);

                        // 插入账户的id
                        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);

                        // The server id is kept in the event's ORIGINAL_ID column as well as in
                        // the local CalenderEventInfo row.
                        values.put(CalendarContract.Events.ORIGINAL_ID, timeCalEventID);

                        // 设置事件提醒时间
                        Calendar calendar = Calendar.getInstance();// 获取当前日历对象,开始时间
                        // The Calendar round trip returns the same instant in milliseconds, e.g.
                        // beginDate 1000 gives start 1000; no time-zone shift is applied.
                        calendar.setTimeInMillis(beginDate);
                        Date beginDateTime = calendar.getTime();
                        long start = beginDateTime.getTime();

                        // 结束时间
                        calendar.setTimeInMillis(endDate);
                        Date endDateTime = calendar.getTime();
                        long end = endDateTime.getTime();

                        // 添加日历事件
                        values.put(CalendarContract.Events.DTSTART, start);
                        values.put(CalendarContract.Events.DTEND, end);
                        values.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
                        // Fixed zone string for every event; DTSTART and DTEND stay absolute epoch
                        // milliseconds whatever zone is named here.
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//这个是时区，必须有
                        //以上是关于日历的插入，最后插入后会返回一个uri

                        if (immediateSync) {
                            // A fresh Realm per item, closed in the finally block; that block also
                            // runs when a continue leaves the try, so skipped items do not leave
                            // the instance open.
                            Realm realm_sync = Realm.getDefaultInstance();
                            try {
                            RealmResults<CalenderEventInfo> results_sync = realm_sync.where(CalenderEventInfo.class).equalTo("timeCalEventID", timeCalEventID).findAll();
                            // A stored link for this timeCalEventID means the event was already
                            // copied to the calendar, so it is updated in place rather than
                            // inserted again.
                            if (results_sync != null && results_sync.size() > 0) {
                                //修改已经同步进日历的数据
                                CalenderEventInfo calenderEventInfo = results_sync.last();
                                long id = calenderEventInfo.getEventId();
                                Uri uri_update = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);

                                // Rewrites the existing event row with this item's values; the
                                // count of affected rows is not checked.
                                cordova.getActivity().getContentResolver().update(uri_update, values, null, null);

                                ContentValues eventValues = new ContentValues();
                                eventValues.put(CalendarContract.Reminders.EVENT_ID, id);
                                // alarmDate is passed unchanged as the reminder's minutes value.
                                eventValues.put(CalendarContract.Reminders.MINUTES, defaultStartTime);
                                // 添加闹钟提醒
                                eventValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                try {
                                    // The event's existing reminders are deleted first so each
                                    // sync leaves a single alert reminder instead of adding
                                    // another. Failures here are only logged and the loop moves
                                    // on.
                                    cordova.getActivity().getContentResolver().delete(Uri.parse(CALANDER_REMIDER_URL), CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(id)});
                                    Uri eventUri = cordova.getActivity().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), eventValues);
                                    if (eventUri == null) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //新增事件日历数据
                                try {
                                    // A null uri means the provider refused the insert; the item
                                    // is skipped and no link row is saved, so the next sync tries
                                    // to insert it again. Only SecurityException is caught here;
                                    // any other exception leaves the loop for the outer catch and
                                    // ends the call with error 58001.
                                    Uri uri = cordova.getActivity().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                                    // 事件提醒的设定
                                    if (uri == null) {
                                        continue;
                                    }
                                    ContentValues event = new ContentValues();

                                    // The new event's id is the last path segment of the returned
                                    // uri, read with ContentUris.parseId.
                                    event.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));// 这里是插入的事件的id

                                    event.put(CalendarContract.Reminders.MINUTES, defaultStartTime);
                                    event.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                    //插入提醒数据,插入后返回提醒数据的uri
                                    Uri newreminders = cordova.getActivity().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), event);
                                    // If the reminder insert fails, the event stays in the
                                    // calendar without a stored link, so a later sync inserts it
                                    // again.
                                    if (newreminders == null) {
                                        continue;
                                    }

                                    //把同步好的数据存入数据库
                                    CalenderEventInfo calenderEventInfo = new CalenderEventInfo();
                                    calenderEventInfo.setEventId(ContentUris.parseId(uri));
                                    calenderEventInfo.setTimeCalEventID(timeCalEventID);
                                    calenderEventInfo.setAutoSync(autoSync);
                                    calenderEventInfo.setApps(apps.toString());
                                    calenderEventInfo.setSyncTime(syncTime);
                                    realm_sync.beginTransaction();
                                    // results_sync is empty on this branch, so the delete removes
                                    // nothing; the new link row is written inside the same
                                    // transaction.
                                    results_sync.deleteAllFromRealm();
                                    realm_sync.copyToRealm(calenderEventInfo);
                                    realm_sync.commitTransaction();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                            } finally {
                                realm_sync.close();
                            }
                        }
                    }
                    // Reached after every item has been handled; success carries no payload.
                    callbackContext.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while parsing or writing, including a response that is not JSON,
                    // reports 58001; calendar rows written before the failure stay in place.
                    callbackContext.error(CMPToJsErrorEntityUtile.creatError(58001, cordova.getActivity().getString(R.string.read_schedule_fail), ""));
                }
            }

            // Server-side and transport errors share code 58001 with local failures.
            @Override
            public void onError(JSONObject jsonObject) {
                //接口返回出错
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(58001, cordova.getActivity().getString(R.string.read_schedule_fail), ""));
            }
        });
    }
}
