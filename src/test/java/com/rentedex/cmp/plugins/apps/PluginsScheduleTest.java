/*
 * Exercises the schedule plugin through a page under Robolectric: settings given to writeConfig
 * are read back by readConfig, each write sends a POST of the chosen apps to a local
 * PluginsServer, and arrangements in the server's answer are inserted into the phone calendar.
 * Each test grants the calendar permissions, saves a ServerInfo that points at its server, and
 * then calls the plugin. tearDown clears the saved server. The sync does not finish inside the
 * call, so the waits poll the server or the calendar provider while idling the main looper, and
 * they fail after ten seconds.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;
import com.rentedex.cmp.plugins.apps.utiles.SchduleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsScheduleTest {

    @After
    public void tearDown() {
        // The saved server is static state shared by every test, so without this reset the next
        // test would start with this test's server.
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void pageKeepsItsScheduleSettingsAndSyncsTheAppsFromTheLastSyncTimeOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The canned answer has syncTime t1 and an empty datas list, so the first sync adds
        // nothing to the calendar but leaves t1 as the time the next request must carry as
        // preSyncTime.
        PluginsServer server = new PluginsServer("{\"syncTime\":\"t1\",\"success\":true,\"datas\":[]}");
        try {
            PluginsPage page = PluginsPage.open();
            ServerInfo info = new ServerInfo();
            info.setServerID("sch1");
            info.setServerurl(server.url("/mobile_portal"));
            // The pKey is the server id, an underscore and the server's base URL, the same form
            // every test here uses.
            info.setpKey("sch1_" + server.url(""));
            info.setServerVersion("3.1.0");
            ServerInfoManager.setServerInfo(info);
            // Before anything is written, the config reads back as the bare "Ss" prefix with no
            // payload after it.
            assertEquals("Ss", page.call("CMPSchedulePlugin", "readConfig", "[{}]"));

            String settings = "{\"autoSync\":true,\"apps\":[\"meeting\"]}";
            assertEquals("SsOK", page.call("CMPSchedulePlugin", "writeConfig", "[{\"data\":" + settings + "}]"));
            assertEquals("Ss" + settings, page.call("CMPSchedulePlugin", "readConfig", "[{}]"));
            // waitForBody returns only after a request mentioning meeting has arrived and the
            // answer has had time to be handled, so t1 is stored before the next write.
            JSONObject first = new JSONObject(waitForBody(server, "meeting"));
            assertEquals("POST", server.method);
            // The request path is the saved serverurl followed by the fixed sync path, so the sync
            // goes to the saved server.
            assertEquals("/mobile_portal/rentedex/rest/events/sync/arrangetimes", server.pathAndQuery);
            assertEquals("[\"meeting\"]", first.getJSONArray("apps").toString());

            // A write with a different app list starts another sync, and its body carries the t1
            // returned by the first, so the last sync time survives between syncs.
            page.call("CMPSchedulePlugin", "writeConfig", "[{\"data\":{\"apps\":[\"task\"]}}]");
            JSONObject second = new JSONObject(waitForBody(server, "task"));
            assertEquals("t1", second.getString("preSyncTime"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSyncThatFailsIsReportedToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PluginsPage page = PluginsPage.open();
        ServerInfo info = new ServerInfo();
        info.setServerID("sch2");
        // No server is started for this address, so the sync gets no answer; the write is answered
        // with F followed by JSON whose code is 58001.
        info.setServerurl("http://127.0.0.1:1/mobile_portal");
        info.setpKey("sch2_http://127.0.0.1:1");
        info.setServerVersion("3.1.0");
        ServerInfoManager.setServerInfo(info);

        String answer = page.call("CMPSchedulePlugin", "writeConfig", "[{\"data\":{\"apps\":[\"meeting\"]}}]");
        // The whole answer is passed as the message so that a failure shows what came back.
        assertEquals(answer, 'F', answer.charAt(0));
        assertEquals(58001, new JSONObject(answer.substring(1)).getInt("code"));
    }

    /** A phone whose only calendar that takes events has the id 3. */
    public static class PhoneCalendar extends ContentProvider {
        /**
         * Holds the values of each insert aimed at the events table, in arrival order, so tests
         * can check what the sync wrote and into which calendar.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns the same single row with _ID 3, whatever its URI, projection or
            // selection, so 3 is the only calendar id the plugin can find.
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{3});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts into any other URI are answered but not recorded, so events holds only event
            // rows.
            if (uri.equals(CalendarContract.Events.CONTENT_URI)) {
                events.add(values);
            }
            // Every insert, recorded or not, is answered with row id 1 appended to its URI.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void syncedArrangementsGoIntoTheCalendarThatTakesEvents() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registering the provider under the calendar authority routes the plugin's
        // CalendarContract calls to this fake instead of the device calendar.
        PhoneCalendar calendar = Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        // One arrangement with addedEvent true and sync time t2, so each sync of this answer
        // should add exactly one event.
        PluginsServer server = new PluginsServer("{\"syncTime\":\"t2\",\"success\":true,\"datas\":[{\"subject\":\"例会\",\"timeCalEventID\":\"c1\",\"beginDate\":1766023200000,\"endDate\":1766026800000,\"addedEvent\":true}]}");
        try {
            PluginsPage page = PluginsPage.open();
            ServerInfo info = new ServerInfo();
            info.setServerID("sch3");
            info.setServerurl(server.url("/mobile_portal"));
            info.setpKey("sch3_" + server.url(""));
            info.setServerVersion("3.1.0");
            ServerInfoManager.setServerInfo(info);

            // With immediateSync the event is already in the provider when writeConfig answers,
            // with no polling, and its CALENDAR_ID is 3, the only id the provider lists.
            assertEquals("SsOK", page.call("CMPSchedulePlugin", "writeConfig", "[{\"data\":{\"autoSync\":true,\"immediateSync\":true,\"apps\":[\"meeting\"]}}]"));
            assertEquals(1, calendar.events.size());
            assertEquals(3, (long) calendar.events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));

            // The next start syncs again, as the main screen does.
            SchduleManager.checkScheduleSync(page.activity);
            // The sync on restart ends after the call returns, so the loop polls for a second
            // insert every 20 ms while idling the main looper, and fails after ten seconds.
            long end = System.currentTimeMillis() + 10000;
            while (calendar.events.size() < 2) {
                assertTrue("no second sync", System.currentTimeMillis() < end);
                PluginsPage.idle();
                Thread.sleep(20);
            }
            assertEquals(3, (long) calendar.events.get(1).getAsLong(CalendarContract.Events.CALENDAR_ID));
        } finally {
            server.stop();
        }
    }

    /**
     * Polls every 20 ms until the last request body the server saw contains the text, failing
     * after ten seconds, then idles ten more rounds so that state saved from the answer is in
     * place when the body is returned.
     */
    private static String waitForBody(PluginsServer server, String containing) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.body == null || !server.body.contains(containing)) {
            assertTrue("no sync request", System.currentTimeMillis() < end);
            PluginsPage.idle();
            Thread.sleep(20);
        }
        // the answer is read on the main thread
        for (int i = 0; i < 10; i++) {
            PluginsPage.idle();
            Thread.sleep(20);
        }
        return server.body;
    }
}
