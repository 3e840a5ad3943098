/*
 * Drives main-screen features against a local PortalServer: login starts it, adds its URL through
 * BaseLayerServer.addServer, posts zhangsan's credentials to the login endpoint and saves the
 * answer with LoginUtile. Each test then acts through the page's activity and checks
 * portal.attendance or data the app reads back. tearDown stops the server and clears static app
 * state, so each test must call login first.
 */
package com.rentedex.cmp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.AppConfingManager;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.WifiSignDialog;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.ui.main.utile.UpdateLocationUtil;
import com.rentedex.cmp.ui.main.utile.WifiSignInUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.stream.Stream;

import portal.PortalServer;

/**
 * The jobs of the main screen that end at the office server replacement: the Wi-Fi sign-in, the
 * report of where the user is, and the message settings kept on the server. A user logged in to
 * the server as the login leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreensOfficeServerTest {
    /**
     * Office BSSID: a sign-in made on it is recorded by the server with this value as mac, while
     * one made on 02:00:00:00:0b:02 is refused by the app.
     */
    private static final String OFFICE_WIFI = "02:00:00:00:0a:01";

    /**
     * Assigned in login and stopped in tearDown, which is why every test has to log in.
     */
    private PortalServer portal;
    private PluginsPage page;

    @After
    public void tearDown() {
        portal.stop();
        // These values are static in the app; without the reset the next test in the same JVM
        // would start with this test's session, network, server, conversation store and
        // configuration flags.
        CookieManager.setSession(null);
        ConnectionManager.setCmpNetinfo(null);
        ServerInfoManager.resetServerInfo();
        ConversationRealmUtile.clearConversationRealmConfiguration();
        AppConfingManager.configBack = false;
        AppConfingManager.applistBack = false;
    }

    /**
     * The office server started on a copy of its data whose settings are changed so; its address
     * saved on the server screen and zhangsan logged in to it.
     */
    public static PortalServer portal(Consumer<JsonObject> settings) throws Exception {
        // Files.walk lists a directory before its contents, so each subdirectory exists in the
        // copy before its files arrive; Files.copy of a directory makes an empty one.
        Path data = Files.createTempDirectory("portal");
        try (Stream<Path> files = Files.walk(PortalServer.DEFAULT_DATA)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(PortalServer.DEFAULT_DATA.relativize(f).toString());
                // The walk starts at DEFAULT_DATA, whose relative path is empty, so to is the
                // temporary directory itself; it already exists and is skipped, where Files.copy
                // would throw FileAlreadyExistsException.
                if (!Files.isDirectory(to)) {
                    Files.copy(f, to);
                }
            }
        }
        // settings.json is parsed as a UTF-8 JSON object, edited in place by the consumer and
        // written back before the server is built, leaving DEFAULT_DATA as it was.
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("settings.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        settings.accept(s);
        Files.write(data.resolve("settings.json"), s.toString().getBytes(StandardCharsets.UTF_8));
        return new PortalServer(data);
    }

    private void login(PortalServer server) throws Exception {
        portal = server;
        // The port that start returns for the request 0 goes into the base URL that addServer and
        // the login request both use.
        String url = "http://" + portal.host() + ":" + portal.start(0);
        page = BaseLayerServer.openPage();
        BaseLayerServer.addServer(page.activity, url);
        String login = url + "/mobile_portal/api/verification/login";
        HttpURLConnection c = (HttpURLConnection) new URL(login).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"name\":\"zhangsan\",\"password\":\"123456\",\"client\":\"androidphone\"}".getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        // The delimiter \A matches only at the start of input, so next returns the whole body as
        // one token; an empty body makes next throw NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            answer = s.next();
        }
        UserInfo user = new UserInfo();
        user.setServerID(ServerInfoManager.getServerInfo().getServerID());
        user.setLoginUrl(login);
        user.setLoginResult(answer);
        LoginUtile.saveLoginResult(answer, user, true);
    }

    /**
     * Fakes a connected TYPE_WIFI network named Office with the given BSSID, in both WifiManager's
     * connection info and ConnectivityManager's active network.
     */
    private static void connectTo(String bssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Office");
        shadowOf(wifi).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ConnectionManager's network info is set to null after each switch, as tearDown does, so
        // it does not keep a value set before the switch.
        ConnectionManager.setCmpNetinfo(null);
    }

    @Test
    public void wifiSignInOnTheOfficeWifiIsRecordedAndClosesTheDialog() throws Exception {
        login(new PortalServer(PortalServer.DEFAULT_DATA));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        connectTo(OFFICE_WIFI);
        // The on-work check should show a WifiSignDialog; waitFor repeats its condition until that
        // dialog is up.
        WifiSignInUtil.checkNotify(page.activity, WifiSignInUtil.SIGN_TYPE_ON_WORK);
        BaseLayerServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WifiSignDialog && ShadowDialog.getLatestDialog().isShowing());
        WifiSignDialog dialog = (WifiSignDialog) ShadowDialog.getLatestDialog();
        assertEquals("Office", ((TextView) dialog.findViewById(R.id.wifi_name)).getText().toString());

        // Another network by now: the sign-in is refused on the phone and nothing reaches the server.
        connectTo("02:00:00:00:0b:02");
        // Clicked while on the other BSSID: the app shows wifi_sign_connect_error and, after a
        // second of idling, the dialog is still open.
        dialog.findViewById(R.id.signBtn).performClick();
        assertEquals(page.activity.getString(R.string.wifi_sign_connect_error), ShadowToast.getTextOfLatestToast());
        BaseLayerServer.idle(1000);
        assertTrue(dialog.isShowing());

        connectTo(OFFICE_WIFI);
        dialog.findViewById(R.id.signBtn).performClick();
        BaseLayerServer.waitFor(() -> !dialog.isShowing());
        String userId = CMPUserInfoManager.getUserInfo().getUserID();
        // One punch only, so the refused click added none; it carries the BSSID as mac and 09:00
        // as fixTime.
        assertEquals(1, portal.attendance.punches(userId).size());
        assertEquals(OFFICE_WIFI, portal.attendance.punches(userId).get(0).get("mac").getAsString());
        assertEquals("09:00", portal.attendance.punches(userId).get(0).get("fixTime").getAsString());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The local mark is today's date as yyyy-MM-dd in the default locale, under server ID,
        // user ID, 0 and wifi_sign_in joined by underscores.
        assertEquals(today, LocalDataUtile.getDataForKey(ServerInfoManager.getServerInfo().getServerID() + "_" + userId + "_0_wifi_sign_in", true, true));
    }

    /** A phone whose geocoder places every fix in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Robolectric uses these in place of Geocoder's methods in tests that list this shadow;
         * isPresent reports a geocoder, so code checking it goes on to getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Coordinates and max are ignored: each call gives one Address with 北京市 as admin area and
         * locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void whereTheUserIsIsReportedWhenTheServerAsksForIt() throws Exception {
        login(portal(s -> s.getAsJsonObject("config").addProperty("canLocation", "true")));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The configuration as the app takes it after login (config_key).
        boolean[] config = new boolean[1];
        // The flag is set only in onSuccess, so waitFor below ends only once the configuration,
        // with canLocation true, has loaded.
        AppConfingManager.initAPPConfigFromService(page.activity.getAppView(), false, new CMPResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                config[0] = true;
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        BaseLayerServer.waitFor(() -> config[0]);

        UpdateLocationUtil.update(page.activity);
        // Idling lets the work that update posted run, so the location request is in place before
        // the fix is simulated.
        PluginsPage.idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(lm).simulateLocation(fix);
        String userId = CMPUserInfoManager.getUserInfo().getUserID();
        BaseLayerServer.waitFor(() -> !portal.attendance.locations(userId).isEmpty());
        JsonObject report = portal.attendance.locations(userId).get(0);
        assertEquals("北京市", report.get("city").getAsString());
        // Longitude comes before latitude, and the single fix at 39.9, 116.4 appears as both
        // points of the rectangle around the semicolon.
        assertEquals("116.4,39.9;116.4,39.9", report.get("rectangle").getAsString());
    }

    @Test
    public void remindOffIsKeptOnTheServerForTheMessageList() throws Exception {
        login(new PortalServer(PortalServer.DEFAULT_DATA));
        // The page turns the reminders of app 3 off (status 1: do not remind).
        String set = page.call("CMPAppMessagePlugin", "setRemindStatus", "[{\"appID\":\"3\",\"status\":\"1\"}]");
        assertTrue(set, set.startsWith("S"));

        // Read again from the server as the message list does at its start, the local copy gone.
        LocalDataUtile.saveDataForKey("conversation_config", "", true);
        boolean[] read = new boolean[1];
        ConversationInfoConfigProvide.getConversationInfoConfigFrom(new CMPResultCallback<Map<String, ConversationInfoConfigProvide.ConversationInfoConfig>>() {
            @Override
            public void onSuccess(Map<String, ConversationInfoConfigProvide.ConversationInfoConfig> data) {
                read[0] = true;
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        BaseLayerServer.waitFor(() -> read[0]);
        // Status 1 set through the plugin comes back from the server as remind 0, and
        // getRemindStatus answers with the 1 again.
        assertEquals("0", ConversationInfoConfigProvide.getConversationConfigItem("3").getRemind());
        assertEquals("Ss1", page.call("CMPAppMessagePlugin", "getRemindStatus", "[{\"appID\":\"3\"}]"));
    }
}
