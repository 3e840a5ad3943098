/*
 * Checks that createDesktopLinkApp broadcasts the launcher's install-shortcut intent, whose inner
 * intent opens WebViewActivity as a shortcut. The options given when the shortcut is created are
 * handed out by getOpenDesktopLinkAppOptions once only.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.WebViewActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsDesktopAppLinkTest {

    @Test
    public void pageAsksTheLauncherForAShortcutWhoseOptionsItReadsOnce() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CMPDesktopAppLinkPlugin", "createDesktopLinkApp",
                "[{\"displayName\":\"Mail\",\"appId\":\"7\",\"options\":{\"url\":\"mail.html\"}}]"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, because the shortcut request is the latest one sent.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Mail", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The intent the shortcut opens rides inside as EXTRA_SHORTCUT_INTENT and carries
        // isShortcut set to true.
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isShortcut", false));

        assertEquals("S{\"url\":\"mail.html\"}", page.call("CMPDesktopAppLinkPlugin", "getOpenDesktopLinkAppOptions", "[]"));
        // The first read returned the options, so a second read fails with 13001.
        String again = page.call("CMPDesktopAppLinkPlugin", "getOpenDesktopLinkAppOptions", "[]");
        assertEquals('F', again.charAt(0));
        assertEquals(13001, new JSONObject(again.substring(1)).getInt("code"));
    }
}
