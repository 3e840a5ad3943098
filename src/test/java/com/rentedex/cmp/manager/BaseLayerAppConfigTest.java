/*
 * Tests LoginUtile.loadAppConfigFromService against a local BaseLayerServer. setUp starts the
 * server answering getConfigInfo with CONFIG, opens a bridge page, saves the server as the one in
 * use and stores a login, in that order. Each test sets the app-list answer, runs load, and then
 * checks the stored config, the permissions ServerAppInfoManager reports, the session cookie and
 * the rows pageApps reads from the pages' SQLite database. tearDown stops the server and points
 * Realm at an empty store, so no server or login reaches the next test.
 */
package com.rentedex.cmp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * After login the app fetches the server's configuration and app list, keeps them, derives the
 * user's permissions from them and syncs the apps into the database the pages read.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerAppConfigTest {
    /**
     * hasIndexPlugin is true here, and the Index permission checked later follows it.
     */
    private static final String CONFIG = "{\"code\":0,\"data\":{\"config\":{\"hasAddressBook\":false,\"hasIndexPlugin\":true}}}";

    private BaseLayerServer server;
    private PluginsPage page;
    /**
     * Success values and error codes go into one list, so load can check that exactly one outcome
     * arrived.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BaseLayerServer("2.5.0").answer("m3/common/getConfigInfo", CONFIG);
        page = BaseLayerServer.openPage();
        server.addAsServer(page.activity);
        server.loggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes arguments in threes (appId, bundleName, sortNum); apps("1", "scanner", "1") gives one
     * shown app with sortNum 1, and a count that is not a multiple of three runs past the end of
     * the array.
     */
    private static String apps(String... idBundleSort) {
        StringBuilder sb = new StringBuilder("{\"code\":0,\"version\":\"1.0.0\",\"data\":[");
        for (int i = 0; i < idBundleSort.length; i += 3) {
            sb.append(i == 0 ? "" : ",").append("{\"appId\":\"").append(idBundleSort[i]).append("\",\"bundleName\":\"")
                    .append(idBundleSort[i + 1]).append("\",\"appType\":\"default\",\"bizMenuId\":\"m\",\"isShow\":\"1\",\"sortNum\":")
                    .append(idBundleSort[i + 2]).append("}");
        }
        return sb.append("]}").toString();
    }

    /** Loads the configuration as the app does after login and waits for the outcome. */
    private Object load() throws Exception {
        // Clearing first keeps an outcome of an earlier load out of this count.
        results.clear();
        new LoginUtile(page.activity, page.activity.getAppView()).loadAppConfigFromService(new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                results.add(ok);
            }

            @Override
            public void onError(CMPErrorCode error) {
                results.add(error);
            }
        });
        BaseLayerServer.waitFor(() -> !results.isEmpty());
        // The extra 300 ms gives a second callback time to arrive, so the size check catches a
        // step that reports twice.
        BaseLayerServer.idle(300);
        assertEquals(results.toString(), 1, results.size());
        return results.get(0);
    }

    /** appId to appStatus/isDelete in the pages' database of this server and user. */
    private static List<String> pageApps() {
        // The database is named after the server id srv-1 from checkEnv and the user id u1 from
        // the login answer.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(SpeechApp.getInstance().getDatabasePath("serverId_srv-1_userId_u1_v201705262").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("select appId, appStatus, isDelete from appListTable order by appId", null)) {
            while (c.moveToNext()) {
                // Each row becomes appId/appStatus/isDelete, e.g. 2/0/0.
                rows.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getInt(2));
            }
        }
        db.close();
        return rows;
    }

    @Test
    public void configAndAppListAreKeptGivePermissionsAndReachThePages() throws Exception {
        // App 2 has sortNum -1.
        server.answer("api/mobile/app/list", apps("1", "scanner", "1", "2", "newcoll", "-1"));
        assertEquals(true, load());

        JSONObject config = new JSONObject(LocalDataUtile.getDataForKey(AppConfingManager.CONFIG_KEY, true, true));
        assertTrue(config.getJSONObject("data").getBoolean("hasIndexPlugin"));
        // scanner comes from an app in the list, Index from hasIndexPlugin in the config, and
        // createMeeting from neither; the session cookie checked next carries the ticket J1 from
        // the login answer.
        assertTrue(ServerAppInfoManager.hasPermissionsByAppKey(ServerAppInfoManager.C_sAppPermiss_scanner));
        assertTrue(ServerAppInfoManager.hasPermissionsByAppKey(ServerAppInfoManager.C_sAppPermiss_Index));
        assertFalse(ServerAppInfoManager.hasPermissionsByAppKey(ServerAppInfoManager.C_sAppPermiss_createMeeting));
        // The session reaches the pages' cookies.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(server.url).contains("JSESSIONID=J1"));
        // An app hidden by its sort number is kept with status 0.
        assertEquals("[1/1/0, 2/0/0]", pageApps().toString());
    }

    @Test
    public void appsGoneFromTheListAreMarkedDeletedForThePages() throws Exception {
        // The first list shows both apps, and the second drops app 2.
        server.answer("api/mobile/app/list", apps("1", "scanner", "1", "2", "newcoll", "1"));
        load();
        server.answer("api/mobile/app/list", apps("1", "scanner", "1"));
        load();
        // App 2 keeps its row and status 1 and gets isDelete 1, while app 1 is left as it was.
        assertEquals("[1/1/0, 2/1/1]", pageApps().toString());
    }

    @Test
    public void configAnswerWithoutDataFailsTheStepOnceEvenWhenTheAppListFailsToo() throws Exception {
        // code 0 with null data counts as a failed config answer even though the app list
        // succeeds.
        server.answer("m3/common/getConfigInfo", "{\"code\":0,\"data\":null}");
        server.answer("api/mobile/app/list", apps("1", "scanner", "1"));
        Object result = load();
        // The message is compared with the app's own text.
        assertEquals("获取getConfigInfo数据失败", ((CMPErrorCode) result).getMessage());

        // With both failing, the step reports one error only (load checks that).
        server.answer("api/mobile/app/list", null);
        // The app-list answer is now gone, so that call gets 404 as well.
        assertTrue(load() instanceof CMPErrorCode);
    }

    @Test
    public void pageReloadFetchesOnlyWhatFailedAndTellsWhatCame() throws Exception {
        // No app-list answer is set yet, so this load gets the config and fails on the list.
        load();
        long configCalls = calls("getConfigInfo");
        long listCalls = calls("app/list");
        server.answer("api/mobile/app/list", apps("1", "scanner", "1"));

        String answer = page.call("CMPAccountPlugin", "refreshAppListAndConfigInfo", "[]");
        // The bridge answer is compared whole and reports both parts as present after the reload.
        assertEquals("Ss{\"applist\":true,\"config\":true}", answer);
        // The config fetched by the first load is not fetched again, and the list is fetched once
        // more.
        assertEquals(configCalls, calls("getConfigInfo"));
        assertEquals(listCalls + 1, calls("app/list"));
    }

    private long calls(String pathEnd) {
        // Counts the calls whose path ends with pathEnd.
        return server.paths().stream().filter(p -> p.endsWith(pathEnd)).count();
    }
}
