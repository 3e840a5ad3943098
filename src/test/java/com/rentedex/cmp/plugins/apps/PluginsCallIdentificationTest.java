/*
 * Checks that setCallIdentificationState turns call identification on only once both phone
 * permissions and drawing over apps are allowed, and that getCallIdentificationState turns it off
 * once drawing over apps is taken back. When a permission is missing, switching on is sent and not
 * called, because its answer comes only after the user returns from another screen. The tests play
 * that out by pausing and resuming the activity and then read the answer by its id.
 * SettingUtil.isShowCall is the stored switch each test checks.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.utils.SettingUtil;
import com.rentedex.cmp.plugins.PluginsPage;
import com.zenberix.AndPermission;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsCallIdentificationTest {

    @Test
    public void switchingOnSendsTheUserToAllowDrawingOverAppsAndStaysOnOnceAllowed() throws Exception {
        // Both phone permissions are granted first, so drawing over apps is the only thing
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(false);
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPCallIdentificationPlugin", "setCallIdentificationState", "[{\"state\":true}]");
        // Lets the queued work run before the started screen is read.
        PluginsPage.idle();
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // back from the settings screen with the permission given
        backFromSettingsAllowed(page, id);
        // While drawing over apps is still allowed, the state reads back as on.
        assertEquals("S{\"state\":true}", page.call("CMPCallIdentificationPlugin", "getCallIdentificationState", "[]"));
    }

    @Test
    public void switchingOnAsksForThePhonePermissionsFirstAndStaysOnOnceAllIsAllowed() throws Exception {
        // Neither phone permission is granted here, so switching on asks for them first.
        ShadowSettings.setCanDrawOverlays(false);
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPCallIdentificationPlugin", "setCallIdentificationState", "[{\"state\":true}]");
        PluginsPage.idle();
        // the system's permission dialog covers the screen; the user allows both, the answer comes
        // before the screen resumes, and the settings screen opens
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        AndPermission.PermissionFragment asked = (AndPermission.PermissionFragment)
                page.activity.getFragmentManager().findFragmentByTag("com.zenberix.permission.1027");
        // The fragment is handed the low eight bits of 1027 as its request code, which is 3.
        asked.onRequestPermissionsResult(1027 & 0xff, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page.activity);
        // Advancing the main looper by 300 ms runs the work that is due by then after the resume.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // drawing over apps is allowed there, and the user comes back
        backFromSettingsAllowed(page, id);
    }

    /** The user allows drawing over apps on the settings screen and comes back: the switch is on. */
    private static void backFromSettingsAllowed(PluginsPage page, String id) {
        // The permission is allowed before the pause, so the resume that follows finds it given.
        ShadowSettings.setCanDrawOverlays(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page.activity);
        // Runs main-looper work due within 300 ms, so the answer to the pending id is ready before
        // it is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Only now, after the return, does the pending switch-on answer SsOK.
        assertEquals("SsOK", page.answer(id));
        assertTrue(SettingUtil.isShowCall());
    }

    @Test
    public void theSwitchTurnsOffWhenDrawingOverAppsIsTakenBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        PluginsPage page = PluginsPage.open();
        // Every permission is already given, so switching on answers at once and call is enough.
        assertEquals("SsOK", page.call("CMPCallIdentificationPlugin", "setCallIdentificationState", "[{\"state\":true}]"));

        // After drawing over apps is revoked, the next state read reports off, and isShowCall is
        // false after that read.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("S{\"state\":false}", page.call("CMPCallIdentificationPlugin", "getCallIdentificationState", "[]"));
        assertFalse(SettingUtil.isShowCall());
    }
}
