/*
 * Runs login variants and post-login account features against the local office server from
 * StartPathTest. It reuses that class's server, launch and login steps, and its static idle,
 * waitFor, nextStarted and texts helpers. setUp starts the server and points the cloud directory
 * property at it, and tearDown clears the property and stops the server. The tests cover switching
 * unit, the start page image on the next launch, fingerprint unlock, the trust-key login tab,
 * phone-number login and the forgotten-password page. click and find press the view that shows a
 * given text, climbing from it to a parent that has a click listener.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.rentedex.cmp.ui.StartPathTest.idle;
import static com.rentedex.cmp.ui.StartPathTest.logIn;
import static com.rentedex.cmp.ui.StartPathTest.nextStarted;
import static com.rentedex.cmp.ui.StartPathTest.texts;
import static com.rentedex.cmp.ui.StartPathTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.biometric.FullScreenBgView;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.serversite.AssMsgListActivity;
import com.rentedex.cmp.view.ClearAbleEditText;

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

/**
 * The login screen's other ways and what a user's office gives after login, against the office
 * server replacement: switching to a second unit, the office's start page on the next start, the
 * trust-key tab, phone-number login found through the cloud directory, the forgotten-password page,
 * the fingerprint unlock chosen after login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAccountJobsTest {
    /**
     * An instance of the other test class supplies the server and its address and port fields, so
     * the two classes share one way of starting and logging in.
     */
    private final StartPathTest start = new StartPathTest();

    @Before
    public void startServer() throws Exception {
        start.startServer();
        // The cloud directory is set after the server has started, because its address and port
        // are only known then. Phone-number login depends on this address.
        System.setProperty("cmp.cloudDirectory", "http://" + start.serverAddress + ":" + start.serverPort + "/open/ip");
    }

    @After
    public void stopServer() throws Exception {
        // The property is cleared first, so no later test reads an address for a server that has
        // stopped.
        System.clearProperty("cmp.cloudDirectory");
        start.stopServer();
    }

    @Test
    public void userSwitchesToHisSecondUnit() throws Exception {
        start.loginAsZhangsan();
        AssMsgListActivity units = Robolectric.buildActivity(AssMsgListActivity.class).setup().get();
        RecyclerView list = units.findViewById(R.id.recycler_view);
        // The unit list fills in asynchronously, so the test waits for the row text before
        // clicking it.
        waitFor(() -> texts(list).contains("Rentedex Shanghai"));
        click(list, "Rentedex Shanghai");
        // Choosing a unit must start the main screen, and the current user info must then hold
        // that unit's name, account and department.
        waitFor(() -> nextStarted(units, MainActivity.class) != null);
        UserInfo user = CMPUserInfoManager.getUserInfo();
        assertEquals("Rentedex Shanghai", user.getAccShortName());
        assertEquals("670869647114348", user.getAccountID());
        assertEquals("-7101", user.getDepartmentID());
    }

    @Test
    public void officeStartPageShowsOnTheNextStart() throws Exception {
        Intent main = start.loginAsZhangsan();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The start page is taken as saved once "bg_key" holds a non-empty value, which the main
        // screen writes after login.
        waitFor(() -> LocalDataUtile.getDataForKey("bg_key", false) != null && !LocalDataUtile.getDataForKey("bg_key", false).isEmpty());

        LoadActivity next = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ImageView startPage = next.findViewById(R.id.img_main_bg);
        // The office's start page is a plain green picture.
        waitFor(() -> startPage.getDrawable() instanceof BitmapDrawable && colour(startPage) == 0xFF2E7D32,
                () -> "drawable " + startPage.getDrawable());
    }

    /** Logs in, chooses the fingerprint in the set-gesture dialog, and starts again up to the fingerprint prompt. */
    private LoadActivity startWithFingerprintUnlock() throws Exception {
        // Fingerprint hardware and the system feature are both switched on, so the app offers the
        // fingerprint in the gesture dialog.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        Robolectric.buildActivity(MainActivity.class, start.loginAsZhangsan()).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GestureEditDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_setFinger).performClick();
        idle(100);
        // The successful authentication here is part of setting up the fingerprint after login,
        // before any restart.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(100);

        LoadActivity next = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // The next start is ready once the full-screen unlock dialog and a biometric prompt are
        // both showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FullScreenBgView && ShadowBiometricPrompt.getCurrentPrompt() != null);
        return next;
    }

    @Test
    public void fingerprintChosenAfterLoginUnlocksTheNextStart() throws Exception {
        LoadActivity next = startWithFingerprintUnlock();
        // This second authentication answers the unlock prompt of the new start, and it has to
        // lead to the main screen.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> nextStarted(next, MainActivity.class) != null);
    }

    @Test
    public void choosingToLogInAtTheFingerprintUnlockShowsTheLoginForm() throws Exception {
        LoadActivity next = startWithFingerprintUnlock();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        // Pressing btn1 in the unlock dialog hides the start picture and shows the login form, and
        // no main screen may be started.
        waitFor(() -> next.findViewById(R.id.rl_main_bg).getVisibility() == View.GONE);
        assertEquals(null, nextStarted(next, MainActivity.class));
    }

    @Test
    public void trustKeyLoginReachesTheKeyServiceWhichRefuses() throws Exception {
        LoadActivity login = start.launch();
        start.addServer(login);
        // Tabs are chosen by their label string, so the tab's position does not matter.
        click(login.findViewById(R.id.login_type_tabs), login.getString(R.string.login_anime_mokey));
        idle(500);
        ((ClearAbleEditText) login.findViewById(R.id.et_login_phone_num)).setText("zhangsan");
        idle(100);
        login.findViewById(R.id.btn_login).performClick();
        // The local server refuses the key login, and the message is checked through the latest
        // toast.
        waitFor(() -> "MoKey service unavailable (900001)".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void phoneNumberLoginFindsTheOfficeThroughTheCloudDirectory() throws Exception {
        LoadActivity login = start.launch();
        click(login.findViewById(R.id.login_type_tabs), login.getString(R.string.login_anime_phonenum_login));
        idle(500);
        ((ClearAbleEditText) login.findViewById(R.id.et_login_phone_num)).setText("13800000001");
        ((ClearAbleEditText) login.findViewById(R.id.et_login_password)).setText("123456");
        idle(100);
        // logIn waits for the main screen; the asserts then check that the server found through
        // the cloud directory was saved together with the phone number.
        logIn(login);
        assertEquals(start.serverAddress, ServerInfoManager.getServerInfo().getHost());
        assertEquals("13800000001", ServerInfoManager.getServerInfo().getPhoneNumber());
    }

    @Test
    public void forgottenPasswordOpensTheOfficesPage() throws Exception {
        LoadActivity login = start.launch();
        start.addServer(login);
        login.findViewById(R.id.tv_login_forget_password).performClick();
        Intent intent = nextStarted(login, ForgetPasswordActivity.class);
        ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        idle(200);
        // The page URL is fetched over a real HTTP connection, which checks that the server
        // actually serves the page and not only that the address is built.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.appView.getUrl()).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType(), connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            // The whole body is read in one token, because the "\\A" delimiter matches only at the
            // start of the input.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("Forgot password"));
        }
    }

    // ------------------------------------------------------------------ helpers

    private static int colour(ImageView view) {
        // Reads the centre pixel; for a 100 by 50 bitmap that is pixel (50, 25). The caller must
        // first make sure the drawable is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Presses the view under the given one that shows the text (or its row in a list). */
    private static void click(View view, String text) {
        View found = find(view, text);
        // Climbs from the matched text view to the first ancestor with a click listener, such as
        // the row of a list. A null result from find fails here.
        while (found.getParent() instanceof View && !found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        idle(100);
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given text exactly, or null when none does.
     */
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
