package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.rentedex.cmp.ui.StartPathTest.idle;
import static com.rentedex.cmp.ui.StartPathTest.nextStarted;
import static com.rentedex.cmp.ui.StartPathTest.texts;
import static com.rentedex.cmp.ui.StartPathTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.biometric.FullScreenBgView;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.ui.serversite.AssMsgListActivity;
import com.rentedex.cmp.ui.serversite.ServerSiteActivity;
import com.rentedex.cmp.view.ClearAbleEditText;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.WebviewManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import io.realm.Realm;
import portal.PortalServer;

/**
 * The login screen's other ways and what a user's office gives after login, against the office
 * server replacement: switching to a second unit, the office's start page on the next start, the
 * trust-key tab, phone-number login found through the cloud directory, the forgotten-password page,
 * the fingerprint unlock chosen after login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAccountJobsTest {
    private static int stores;
    private PortalServer portal;
    private int port;

    @Before
    public void startServer() throws Exception {
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("jobs" + (++stores) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        portal = new PortalServer(PortalServer.DEFAULT_DATA);
        port = portal.start(0);
        System.setProperty("cmp.cloudDirectory", "http://" + portal.host() + ":" + port + "/open/ip");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() throws Exception {
        waitFor(() -> !CMPCheckUpdate.isDownloading());
        for (CordovaWebView view : WebviewManager.listCordovaWebView) {
            view.stopLoading();
        }
        System.clearProperty("cmp.cloudDirectory");
        portal.stop();
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("jobs-after" + (++stores) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoManager.resetInstance();
        WebViewChooseHelper.chooseWebViewType();
    }

    @Test
    public void userSwitchesToHisSecondUnit() throws Exception {
        login(launch(), 0, "zhangsan", "123456");
        AssMsgListActivity units = Robolectric.buildActivity(AssMsgListActivity.class).setup().get();
        RecyclerView list = units.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).contains("Rentedex Shanghai"));
        click(list, "Rentedex Shanghai");
        waitFor(() -> nextStarted(units, MainActivity.class) != null);
        UserInfo user = CMPUserInfoManager.getUserInfo();
        assertEquals("Rentedex Shanghai", user.getAccShortName());
        assertEquals("670869647114348", user.getAccountID());
        assertEquals("-7101", user.getDepartmentID());
    }

    @Test
    public void officeStartPageShowsOnTheNextStart() throws Exception {
        Intent main = login(launch(), 0, "zhangsan", "123456");
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> LocalDataUtile.getDataForKey("bg_key", false) != null && !LocalDataUtile.getDataForKey("bg_key", false).isEmpty());

        LoadActivity next = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ImageView startPage = next.findViewById(R.id.img_main_bg);
        // The office's start page is a plain green picture.
        waitFor(() -> startPage.getDrawable() instanceof BitmapDrawable && colour(startPage) == 0xFF2E7D32,
                () -> "drawable " + startPage.getDrawable());
    }

    @Test
    public void fingerprintChosenAfterLoginUnlocksTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        Robolectric.buildActivity(MainActivity.class, login(launch(), 0, "zhangsan", "123456")).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GestureEditDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_setFinger).performClick();
        idle(100);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(100);

        LoadActivity next = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FullScreenBgView && ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> nextStarted(next, MainActivity.class) != null);
    }

    @Test
    public void trustKeyLoginReachesTheKeyServiceWhichRefuses() throws Exception {
        LoadActivity login = launch();
        addServer(login);
        click(login.findViewById(R.id.login_type_tabs), login.getString(R.string.login_anime_mokey));
        idle(500);
        ((ClearAbleEditText) login.findViewById(R.id.et_login_phone_num)).setText("zhangsan");
        idle(100);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "MoKey service unavailable (900001)".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void phoneNumberLoginFindsTheOfficeThroughTheCloudDirectory() throws Exception {
        login(launch(), 1, "13800000001", "123456");
        assertEquals(portal.host(), ServerInfoManager.getServerInfo().getHost());
        assertEquals("13800000001", ServerInfoManager.getServerInfo().getPhoneNumber());
    }

    @Test
    public void forgottenPasswordOpensTheOfficesPage() throws Exception {
        LoadActivity login = launch();
        addServer(login);
        login.findViewById(R.id.tv_login_forget_password).performClick();
        Intent intent = nextStarted(login, ForgetPasswordActivity.class);
        ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        idle(200);
        HttpURLConnection connection = (HttpURLConnection) new URL(page.appView.getUrl()).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType(), connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("Forgot password"));
        }
    }

    // ------------------------------------------------------------------ as the user does it

    private LoadActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadActivity login = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        idle(500);
        Intent guide = nextStarted(login, GuideActivity.class);
        if (guide != null) {
            GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
            guideActivity.findViewById(R.id.btn_guide_enter).performClick();
            shadowOf(login).receiveResult(guide, shadowOf(guideActivity).getResultCode(), null);
        }
        idle(2000);
        return login;
    }

    private void addServer(LoadActivity login) throws Exception {
        login.findViewById(R.id.img_login_server_set).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ServerSiteActivity site = Robolectric.buildActivity(ServerSiteActivity.class, intent).setup().get();
        idle(200);
        ((EditText) site.findViewById(R.id.et_server_address)).setText(portal.host());
        ((EditText) site.findViewById(R.id.et_server_port)).setText(String.valueOf(port));
        site.findViewById(R.id.btn_server_save).performClick();
        waitFor(site::isFinishing);
        shadowOf(login).receiveResult(intent, shadowOf(site).getResultCode(), null);
        idle(500);
    }

    /** Logs in on the given tab (0 account, 1 phone number): the server is typed first for an account. */
    private Intent login(LoadActivity login, int tab, String account, String password) throws Exception {
        if (tab == 0) {
            addServer(login);
        } else {
            click(login.findViewById(R.id.login_type_tabs), login.getString(R.string.login_anime_phonenum_login));
            idle(500);
        }
        ((ClearAbleEditText) login.findViewById(tab == 0 ? R.id.et_login_username : R.id.et_login_phone_num)).setText(account);
        ((ClearAbleEditText) login.findViewById(R.id.et_login_password)).setText(password);
        idle(100);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = nextStarted(login, MainActivity.class)) != null);
        return main[0];
    }

    // ------------------------------------------------------------------ helpers

    private static int colour(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Presses the view under the given one that shows the text (or its row in a list). */
    private static void click(View view, String text) {
        View found = find(view, text);
        while (found.getParent() instanceof View && !found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        idle(100);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
