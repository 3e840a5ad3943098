/*
 * Checks how CMPAppManagerPlugin.loadApp opens apps of each appType, and the two actions that open
 * the message and contacts screens. A remote URL or an installed package opens WebViewActivity for
 * a result, with the page's from value added to the URL as an m3from query parameter. Each started
 * screen is read back from the activity's Robolectric shadow, and failures are checked by their
 * code.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.WebViewActivity;
import com.rentedex.cmp.ui.main.conversation.MessageActivity;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactActivity;


import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsAppManagerTest {

    private static int error(String answer) throws Exception {
        // The whole answer is the assertion message, so a call that succeeds when it should fail
        // shows what it returned.
        assertEquals(answer, 'F', answer.charAt(0));
        return new JSONObject(answer.substring(1)).getInt("code");
    }

    @Test
    public void pageOpensARemoteAppInAWebScreenOnlyOnceForAQuickDoubleTap() throws Exception {
        PluginsPage page = PluginsPage.open();
        // The entry has no query string, so from is joined to it with ? as m3from=nav.
        String app = "[{\"appType\":\"integration_remote_url\",\"entry\":\"http://127.0.0.1:1/app/index.html\",\"from\":\"nav\"}]";

        assertEquals("SsOK", page.call("CMPAppManagerPlugin", "loadApp", app));
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The web screen is started for a result with request code 1000.
        assertEquals(1000, started.requestCode);
        assertEquals("http://127.0.0.1:1/app/index.html?m3from=nav", started.intent.getStringExtra("url"));
        assertTrue(started.intent.getBooleanExtra("useNativebanner", false));
        assertTrue(started.intent.getBooleanExtra("thirdParty", false));

        // The first start was already taken off the shadow's queue, so a null next start means the
        // second loadApp, though it still answers SsOK, opened nothing.
        assertEquals("SsOK", page.call("CMPAppManagerPlugin", "loadApp", app));
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }

    @Test
    public void pageOpensAnInstalledAppPackageInAWebScreen() throws Exception {
        // An installed package is a folder under the files dir whose manifest.json names the phone
        // entry page relative to that folder.
        File app = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/todo");
        app.mkdirs();
        Files.write(new File(app, "manifest.json").toPath(), "{\"entry\":{\"phone\":\"layout/index.html\"}}".getBytes("UTF-8"));
        PluginsPage page = PluginsPage.open();
        PluginsPage.storeApp("61", "todo", "1.0.0", app);

        assertEquals("SsOK", page.call("CMPAppManagerPlugin", "loadApp",
                "[{\"appType\":\"default\",\"bundle_name\":\"todo\",\"team\":\"m3\",\"version\":\"1.0.0\",\"from\":\"nav\"}]"));
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("file://" + app.getAbsolutePath() + "/layout/index.html?m3from=nav", started.intent.getStringExtra("url"));
    }

    @Test
    public void anAppThatCannotBeOpenedIsAnError() throws Exception {
        PluginsPage page = PluginsPage.open();

        // Each cause has its own code: an empty entry gives 12005, a relative entry gives 120017,
        // a default app that is not installed gives 12002, and an appType loadApp does not know
        // gives 12006.
        assertEquals(12005, error(page.call("CMPAppManagerPlugin", "loadApp", "[{\"appType\":\"integration_remote_url\",\"entry\":\"\"}]")));
        assertEquals(120017, error(page.call("CMPAppManagerPlugin", "loadApp", "[{\"appType\":\"integration_remote_url\",\"entry\":\"app/index.html\"}]")));
        assertEquals(12002, error(page.call("CMPAppManagerPlugin", "loadApp", "[{\"appType\":\"default\",\"bundle_name\":\"notInstalled\"}]")));
        assertEquals(12006, error(page.call("CMPAppManagerPlugin", "loadApp", "[{\"appType\":\"other\"}]")));
    }

    @Test
    public void pageOpensTheMessageScreen() throws Exception {
        PluginsPage page = PluginsPage.open();

        // Both screen actions answer SsOK straight away. getNextStartedActivity reads the intent
        // the activity launched.
        assertEquals("SsOK", page.call("CMPAppManagerPlugin", "loadMessageApp", "[]"));
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pageOpensTheContactsScreen() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CMPAppManagerPlugin", "showAddressBook", "[]"));
        assertEquals(ContactActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
