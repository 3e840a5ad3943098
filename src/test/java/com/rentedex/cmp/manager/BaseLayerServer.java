package com.rentedex.cmp.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.serversite.ServerSiteCheckUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * An office server on 127.0.0.1 for the base-layer tests: it answers each call by the end of its
 * path with the text a test gives (404 for others) and keeps every call it got. It also holds the
 * steps the app takes to reach it: saving its address as the server screen does and keeping a
 * login answer as the login does.
 */
public class BaseLayerServer {
    public static final String USER = "{\"code\":0,\"data\":{\"ticket\":\"J1\",\"ltoken\":\"T1\",\"statisticId\":\"st-1\","
            + "\"currentMember\":{\"id\":\"u1\",\"name\":\"Zhang San\",\"loginName\":\"zhangsan\",\"accountId\":\"a1\"},"
            + "\"config\":{\"passwordStrong\":true}}}";

    /** A call the server got. */
    public static class Call {
        public final String path;
        public final String body;
        public final String language;

        Call(String path, String body, String language) {
            this.path = path;
            this.body = body;
            this.language = language;
        }
    }

    private static int stores;
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public final String url;

    public BaseLayerServer(String version) throws IOException {
        answer("api/verification/checkEnv", "{\"code\":0,\"data\":{\"identifier\":\"srv-1\",\"version\":\"" + version
                + "\",\"updateServer\":{\"url\":\"http://127.0.0.1:1\"}}}");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers calls whose path ends so with the text (null: no longer answered). */
    public BaseLayerServer answer(String pathEnd, String text) {
        if (text == null) {
            answers.remove(pathEnd);
        } else {
            answers.put(pathEnd, text);
        }
        return this;
    }

    /** Stops the server; the app is left as a new process finds it (empty store, no server chosen). */
    public void stop() {
        server.stop(0);
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("baselayer-after" + (++stores) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
    }

    /** The paths of the calls so far, in order. */
    public List<String> paths() {
        List<String> out = new ArrayList<>();
        for (Call c : calls) {
            out.add(c.path);
        }
        return out;
    }

    public Call last(String pathEnd) {
        Call found = null;
        for (Call c : calls) {
            if (c.path.endsWith(pathEnd)) {
                found = c;
            }
        }
        return found;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        try (InputStream in = ex.getRequestBody(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.hasNext() ? s.next() : "";
        }
        calls.add(new Call(path, body, ex.getRequestHeaders().getFirst("Accept-Language")));
        String answer = null;
        for (Map.Entry<String, String> a : answers.entrySet()) {
            if (path.endsWith(a.getKey())) {
                answer = a.getValue();
            }
        }
        byte[] bytes = (answer == null ? "{\"code\":404}" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A page of the app's web bridge (PluginsPage), its loading over, so that Cordova's load
     * timeout (the web view here never reports the page loaded) does not fire into a later test.
     */
    public static PluginsPage openPage() {
        PluginsPage page = PluginsPage.open();
        page.activity.getAppView().stopLoading();
        return page;
    }

    /** Saves this server as the one in use, as the server screen does with the address typed. */
    public void addAsServer(Context context) throws Exception {
        addServer(context, url);
    }

    /** Saves the server at this address as the one in use, as the server screen does. */
    public static void addServer(Context context, String url) throws Exception {
        boolean[] done = new boolean[2];
        ServerSiteCheckUtil.verifyServerAndSaveOrGetRealm(context, new ServerSiteCheckUtil.VerifyResult() {
            @Override
            public void onSuccess(ServerInfoRealmObject serverInfo) {
                done[1] = true;
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                done[0] = true;
            }
        }, "", null, ServerSiteCheckUtil.TYPE_MANUAL, url);
        waitFor(() -> done[0]);
        assertTrue("server not saved", done[1]);
    }

    /** Keeps the login answer USER for this server as the login does (user, session). */
    public void loggedIn() throws Exception {
        UserInfo user = new UserInfo();
        user.setServerID("srv-1");
        user.setLoginName(AndroidDesUtil.encode("zhangsan"));
        user.setLoginUrl(url + "/mobile_portal/api/verification/login");
        user.setLoginResult(USER);
        LoginUtile.saveLoginResult(USER, user, true);
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }
}
