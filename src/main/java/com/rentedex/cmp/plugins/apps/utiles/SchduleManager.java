/*
 * Copies schedule items from the server into the device calendar when auto sync is on, and records
 * which calendar event each server item became. checkScheduleSync reads the stored
 * CalenderEventInfo records. If the last one has auto sync on, syncSchedule asks for calendar read
 * and write permission. reallySyncSchedule then posts the stored app codes and last sync time to
 * the server. Each returned item is either inserted as a new event with a reminder and a new
 * CalenderEventInfo record, or used to overwrite the event mapped by an earlier record with the
 * same timeCalEventID. The last stored record doubles as the current sync settings.
 */
package com.rentedex.cmp.plugins.apps.utiles;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.object.CalenderEventInfo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchduleManager {

    private static String calanderEventURL = "content://com.android.calendar/events";
    /**
     * Reminders table URI, used both to insert reminder rows and to delete them by event id.
     */
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";


    /**
     * Only the last CalenderEventInfo record's autoSync flag decides whether to sync, because each
     * record saved during a sync copies the settings it was made from. An empty table or any
     * exception means no sync. The Realm opened here is closed in finally on every path.
     */
    public static void checkScheduleSync(final Context context) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<CalenderEventInfo> eventInfos = realm.where(CalenderEventInfo.class).findAll();
            if (eventInfos!=null && eventInfos.size()>0){
                if (eventInfos.last().isAutoSync()){
                    syncSchedule(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }




    /**
     * 第一个可写入事件的日历账户的id，没有时为1
     */
    public static long writableCalendarId(Context context) {
        // Asks the calendar provider for calendars whose access level is at least contributor,
        // which is the lowest level allowed to write events; try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            // A null cursor or no matching calendar both fall back to id 1; otherwise the first
            // row's _ID is used, so the choice follows the provider's row order.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 1;
        }
    }

    /**
     * The result arrives through the permission callback, so this returns before any sync work
     * starts.
     */
    private static void syncSchedule(final Context context) {
        AndPermission.with(context)
                .requestCode(116)
                .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Continues straight to the system permission prompt without showing the
                        // user an explanation first.
                        rationale.resume();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Matches the request code passed above; only then does the real sync run.
                if (requestCode == 116)
                    reallySyncSchedule(context);

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // After a permanent denial the system prompt no longer appears, so the settings
                // dialog is offered instead; any other denial ends the sync with nothing shown.
                if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(context).show();
                }
            }
        }).start();

    }


    /**
     * Re-checks the last record's autoSync flag, posts the request and handles the reply
     * asynchronously. Only the flag, app list and sync time are carried into the callback, because
     * the Realm opened here is closed in finally before the response arrives.
     */
    private static void reallySyncSchedule(final Context context) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<CalenderEventInfo> eventInfos = realm.where(CalenderEventInfo.class).findAll();
            if (eventInfos!=null && eventInfos.size()>0){
                boolean isSync =  eventInfos.last().isAutoSync();
                if (isSync){
                    String preSyncTime = eventInfos.last().getSyncTime();
                    // 异步回调时 realm 已关闭，提前取出
                    final String apps = eventInfos.last().getApps();
                    try {
                        // apps is stored as a JSON array string; if it does not parse, the
                        // JSONException below is logged and no request is sent.
                        JSONArray appCodes = new JSONArray(eventInfos.last().getApps());
                        String url = ServerInfoManager.getServerInfo().getServerurl() +"/rentedex/rest/events/sync/arrangetimes";
                        JSONObject appBody = new JSONObject();
                        try {
                            appBody.put("apps",appCodes);
                            // preSyncTime is sent only when a record holds one, so a record
                            // without a sync time sends just the app list.
                            if (preSyncTime!=null)
                                appBody.put("preSyncTime",preSyncTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        OkHttpRequestUtil.postAsync(url, appBody.toString(), new CMPStringHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject resObj = new JSONObject(response);
                                    boolean success = resObj.optBoolean("success");
                                    JSONArray datas = resObj.optJSONArray("datas");
                                    // Looked up once per response, so every event in this batch
                                    // goes into the same calendar.
                                    long calendarId = writableCalendarId(context);
                                    for (int index = 0; index < datas.length(); index++) {
                                        JSONObject data = datas.optJSONObject(index);
                                        String subject = data.optString("subject");
                                        String timeCalEventID = data.optString("timeCalEventID");
                                        long beginDate = data.optLong("beginDate");
                                        long endDate = data.optLong("endDate");
                                        String type = data.optString("type");
                                        String status = data.optString("status");
                                        long alarmDate = data.optLong("alarmDate");
                                        boolean hasAttachments = data.optBoolean("hasAttachments");
                                        int signifyType = data.optInt("signifyType");
                                        String senderName = data.optString("senderName");
                                        // addedEvent picks the branch below: true inserts a new
                                        // event, false updates the event previously mapped to this
                                        // timeCalEventID.
                                        boolean addedEvent = data.optBoolean("addedEvent");

                                        ContentValues cv = new ContentValues();

                                        cv.put(CalendarContract.Events.TITLE,subject);
                                        // Type and status are joined with no separator, e.g. type
                                        // "meeting" and status "open" give "meetingopen".
                                        cv.put(CalendarContract.Events.DESCRIPTION,type+status);
                                        cv.put(CalendarContract.Events.CALENDAR_ID,calendarId);//日历账户的标识
                                        // The server's timeCalEventID is kept on the event row as
                                        // well as in the Realm mapping.
                                        cv.put(CalendarContract.Events.ORIGINAL_ID,timeCalEventID);

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(beginDate);
                                        // Setting and then reading a Calendar returns the same
                                        // epoch milliseconds, so start and end equal beginDate and
                                        // endDate.
                                        long start = calendar.getTime().getTime();
                                        calendar.setTimeInMillis(endDate);
                                        long end = calendar.getTime().getTime();

                                        cv.put(CalendarContract.Events.DTSTART,start);//开始时间
                                        cv.put(CalendarContract.Events.DTEND,end);//结束时间
                                        cv.put(CalendarContract.Events.HAS_ALARM,1);//设置有闹钟提醒
                                        cv.put(CalendarContract.Events.EVENT_TIMEZONE,"Asia/Shanghai");//这个是时区，必须有，
                                        if (addedEvent){
                                            //没有被添加
                                            //插入
                                            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI,cv);

                                            // A failed insert skips this item with no reminder and
                                            // no mapping, so a later update for the same
                                            // timeCalEventID finds nothing to update.
                                            if (uri == null) {
                                                continue;
                                            }
                                            //事件提醒的设定
                                            long eventID = ContentUris.parseId(uri);

                                            ContentValues values = new ContentValues();
                                            values.put(CalendarContract.Reminders.EVENT_ID,eventID);
                                            // 提前多少时间提醒
                                            values.put(CalendarContract.Reminders.MINUTES, alarmDate);
                                            // alarmDate from the server is stored unchanged as the
                                            // reminder's MINUTES value.
                                            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                                            Uri reminderUri = context.getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);

                                            // If the reminder insert fails, the event stays in the
                                            // calendar but no mapping is saved for it.
                                            if (reminderUri==null){
                                                continue;
                                            }

                                            //将对应事件ID与服务器对应
                                            CalenderEventInfo eventInfo = new CalenderEventInfo();
                                            // The new record copies the current autoSync, apps and
                                            // preSyncTime, so it becomes the last record that
                                            // later syncs read their settings from.
                                            eventInfo.setEventId(ContentUris.parseId(uri));
                                            eventInfo.setTimeCalEventID(timeCalEventID);
                                            eventInfo.setAutoSync(isSync);
                                            eventInfo.setApps(apps);
                                            eventInfo.setSyncTime(preSyncTime);
                                            // A fresh Realm is opened for each item because the
                                            // outer one is already closed when the response
                                            // arrives; it is closed again in finally.
                                            Realm realm = Realm.getDefaultInstance();
                                            try {
                                                realm.beginTransaction();
                                                realm.copyToRealm(eventInfo);
                                                realm.commitTransaction();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (!realm.isClosed()) {
                                                    realm.close();
                                                }
                                            }
                                        }
                                        else {
                                            Realm realm = Realm.getDefaultInstance();
                                            try {
                                                // Several records can share a timeCalEventID; the
                                                // last match supplies the calendar event id, and no
                                                // match means the item is skipped without inserting
                                                // anything.
                                                RealmResults<CalenderEventInfo> realmQuery = realm.where(CalenderEventInfo.class)
                                                        .equalTo("timeCalEventID",timeCalEventID).findAll();
                                                if (realmQuery!=null && realmQuery.size()>0){
                                                    long eventID = realmQuery.last().getEventId();
                                                    Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,eventID);
                                                    // The event row is overwritten with the new values,
                                                    // then all its reminders are deleted and one new
                                                    // reminder is inserted, so repeated updates leave a
                                                    // single reminder per event.
                                                    context.getContentResolver().update(updateUri,cv,null,null);
                                                    context.getContentResolver().delete(Uri.parse(CALANDER_REMIDER_URL),
                                                            CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventID)});

                                                    ContentValues values = new ContentValues();
                                                    values.put(CalendarContract.Reminders.EVENT_ID,eventID);
                                                    // 提前多少时间提醒
                                                    values.put(CalendarContract.Reminders.MINUTES, alarmDate);
                                                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                                                    Uri reminderUri = context.getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);

                                                    // continue inside try still runs finally, so this
                                                    // Realm is closed before the next item.
                                                    if (reminderUri==null){
                                                        continue;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (!realm.isClosed()) {
                                                    realm.close();
                                                }
                                            }

                                        }


                                    }




                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(JSONObject resObj) {

                            }
                        });




                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!realm.isClosed()) {
                realm.close();
            }
        }



    }


}
