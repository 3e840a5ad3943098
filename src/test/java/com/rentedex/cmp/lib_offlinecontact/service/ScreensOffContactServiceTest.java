package com.rentedex.cmp.lib_offlinecontact.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUploadInfoRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.realm.Realm;

/**
 * The offline contacts as the service fetches them: the server prepares a table file, the service
 * downloads its package, unzips it and reads its lines into the offline contacts store, then the
 * account settings decide which members the user sees. Against an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreensOffContactServiceTest {
    /**
     * Bumped before each test so every test opens its own Realm file.
     */
    private static int run;

    private HttpServer server;
    /**
     * The server's threads append to this list while the test thread reads it, so a copy-on-write
     * list is used.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Volatile because a test may swap in another package before starting the service, and the
     * server thread then reads the new one.
     */
    private volatile byte[] packageZip;

    @Before
    public void setUp() throws IOException {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-contacts" + (++run) + ".realm", new CMPDefaultRealmModule()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerInfoManager.resetServerInfo();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerID("s1");
        serverInfo.setServerurl(base + "/mobile_portal");
        serverInfo.setpKey("s1_" + base);
        serverInfo.setServerVersion("3.1.0");
        ServerInfoManager.setServerInfo(serverInfo);
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID("u1");
        user.setAccountID("a1");
        user.setLevelID("l3");
        CMPUserInfoManager.setUserInfo(user);
        // These static flags live on across tests, so they are reset before each one.
        OffContactService.isError.set(false);
        OffContactService.isUploading.set(false);
        packageZip = zip("mb1.txt",
                "{\"t\":\"Account\",\"orgID\":\"a1\",\"name\":\"总公司\",\"sort\":1}",
                "{\"t\":\"Level\",\"orgID\":\"l1\",\"name\":\"总经理\",\"aID\":\"a1\",\"sort\":1}",
                "{\"t\":\"Level\",\"orgID\":\"l2\",\"name\":\"经理\",\"aID\":\"a1\",\"sort\":2}",
                "{\"t\":\"Level\",\"orgID\":\"l3\",\"name\":\"职员\",\"aID\":\"a1\",\"sort\":3}",
                "{\"t\":\"Department\",\"orgID\":\"d1\",\"name\":\"研发部\",\"aID\":\"a1\",\"sort\":1}",
                "{\"t\":\"Member\",\"orgID\":\"u1\",\"name\":\"王五\",\"aID\":\"a1\",\"depID\":\"d1\",\"levelID\":\"l3\",\"sort\":\"3\",\"mobilePhone\":\"13900000003\"}",
                "{\"t\":\"Member\",\"orgID\":\"m1\",\"name\":\"张三\",\"aID\":\"a1\",\"depID\":\"d1\",\"levelID\":\"l1\",\"sort\":\"1\",\"mobilePhone\":\"13900000001\"}",
                "{\"t\":\"Member\",\"orgID\":\"m2\",\"name\":\"李四\",\"aID\":\"a1\",\"depID\":\"d1\",\"levelID\":\"l2\",\"sort\":\"2\",\"postName\":\"工程师\",\"mobilePhone\":\"13900000002\"}");
    }

    @After
    public void tearDown() {
        server.stop(0);
        ServerInfoManager.resetServerInfo();
    }

    private void answer(HttpExchange exchange) throws IOException {
        // The full URI string, query included, is needed to match file=mb1.
        String uri = exchange.getRequestURI().toString();
        paths.add(uri);
        byte[] reply;
        if (uri.contains("/rest/m3/contacts/offline/prepare")) {
            // Lists two tables, MB and MT, each at version v1 with one file.
            reply = ("{\"clean\":false,\"list\":[{\"type\":\"MB\",\"m\":\"v1\",\"fileCheck\":[{\"name\":\"mb1\",\"await\":\"false\"}]},"
                    + "{\"type\":\"MT\",\"m\":\"v1\",\"fileCheck\":[{\"name\":\"mt1\",\"await\":\"false\"}]}]}").getBytes(StandardCharsets.UTF_8);
        } else if (uri.contains("/offlineDownload.do?file=mb1")) {
            reply = packageZip;
        } else if (uri.contains("/rest/m3/contacts/offline/accountSet")) {
            // Account a1 is accessible, with contactLevelScope 1.
            reply = "[{\"accountId\":\"a1\",\"accessable\":true,\"change\":1,\"md5\":\"x1\",\"setting\":{\"contactLevelScope\":1,\"flowLevelScope\":-1}}]"
                    .getBytes(StandardCharsets.UTF_8);
        } else if (uri.contains("/api/contacts2/frequentContacts/u1")) {
            reply = "{\"code\":\"200\",\"data\":[{\"id\":\"m2\",\"name\":\"李四\",\"postName\":\"工程师\",\"tel\":\"13900000002\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            // Any other path gets a 404 with no body, and the return skips the 200 reply below.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    @Test
    public void packageIsUnzippedAndReadIntoTheStoreAndTheUsersScope() throws Exception {
        // Creates the service, then delivers one start command with flags 0 and start ID 1.
        Robolectric.buildService(OffContactService.class).create().startCommand(0, 1);
        // Done once accountSet has been requested, the service is no longer uploading, and both
        // the member table and the frequent contacts hold rows.
        await(() -> paths.stream().anyMatch(p -> p.contains("accountSet")) && !OffContactService.isUploading.get()
                && count(OffUserRealmObj.class) > 0 && count(OffFrequentContactsRealmObj.class) > 0);

        assertFalse(OffContactService.isError.get());
        // MT tables are never fetched.
        assertFalse(paths.toString(), paths.stream().anyMatch(p -> p.contains("file=mt1")));

        // Every member line is in the store, whatever the scope.
        CMPOfflineContactMember zhang = CMPOfflineContactManager.getMemberByID("m1");
        assertNotNull(zhang);
        assertEquals("张三", zhang.getName());
        assertEquals("13900000001", zhang.getMobilePhone());
        // An unknown ID gives null.
        assertNull(CMPOfflineContactManager.getMemberByID("nobody"));

        // A clerk (level 3) with a scope of one level sees the manager (level 2) and themself, not
        // the general manager (level 1).
        CMPOfflineContactManager manager = new CMPOfflineContactManager(RuntimeEnvironment.getApplication());
        assertEquals("m2", manager.memberListForName("李四").get(0).getOrgID());
        // A member outside the scope gives null, not an empty list.
        assertNull(manager.memberListForName("张三"));
        // The lookup by spelling finds the same member, m2.
        assertEquals("m2", manager.memberListForSpell("里斯").get(0).getOrgID());
        // Department d1 counts two members in scope, u1 and m2, which matches the two rows in
        // OffUserRealmObj.
        assertEquals(2.0, ((Number) manager.getDepartmentMemberList("", "d1", 0).get("total")).doubleValue(), 0);
        List<?> departments = (List<?>) manager.getDepartmentList("a1").get("list");
        assertEquals("研发部", ((java.util.Map<?, ?>) departments.get(0)).get("name"));
        assertEquals(2, count(OffUserRealmObj.class));

        // The table's version is kept, and the frequent contacts are stored for this server.
        Realm realm = Realm.getDefaultInstance();
        try {
            // The update log for server s1 keeps the table type MB and its version v1 from the
            // prepare reply.
            OffUploadInfoRealmObj log = realm.where(OffUploadInfoRealmObj.class).equalTo("serverID", "s1").findFirst();
            assertNotNull(log);
            assertEquals("MB", log.getUpdateLogs().first().getType());
            assertEquals("v1", log.getUpdateLogs().first().getM());
            // The frequent contacts are tied to the server through ext1, which holds the server ID
            // s1.
            OffFrequentContactsRealmObj frequent = realm.where(OffFrequentContactsRealmObj.class).equalTo("ext1", "s1").findFirst();
            assertNotNull(frequent);
            assertEquals("李四", frequent.getName());
        } finally {
            realm.close();
        }
    }

    @Test
    public void aPackageWithoutItsFileFailsAndStoresNothing() throws Exception {
        // The package's only entry is not named after the mb1 file, so the service should find
        // nothing to read.
        packageZip = zip("other.txt", "{\"t\":\"Member\",\"orgID\":\"m9\",\"name\":\"赵六\",\"aID\":\"a1\"}");
        Robolectric.buildService(OffContactService.class).create().startCommand(0, 1);
        // The frequent contacts, fetched apart from the package, are stored all the same.
        await(() -> OffContactService.isError.get() && count(OffFrequentContactsRealmObj.class) > 0);

        assertNull(CMPOfflineContactManager.getMemberByID("m9"));
        // No accountSet request means the scope step never ran after the failed package.
        assertFalse(paths.stream().anyMatch(p -> p.contains("accountSet")));
        assertEquals(0, count(OffUserRealmObj.class));
    }

    /**
     * One zip entry under the given name, with the lines joined by '\n' and encoded as UTF-8.
     */
    private static byte[] zip(String name, String... lines) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Opens and closes its own Realm instance on each call, so it sees the latest committed data.
     */
    private static long count(Class<? extends io.realm.RealmModel> type) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(type).count();
        } finally {
            realm.close();
        }
    }

    /**
     * Fails with "timed out" after 20 seconds. Between checks it idles the main looper so posted
     * work runs, and it idles once more after success so pending callbacks finish before the
     * asserts.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
