/*
 * One Robolectric test of switching language from a page. The BaseLayerServer is primed for four
 * paths at version 3.1.0. The test opens a page, registers the server for it, logs in, drains the
 * screens started so far, then calls the set action of CMPLanguagePlugin with en. The next started
 * screen must be MainActivity, the current language tag must be en, and the latest request on each
 * of three paths must carry en. The last wait keeps the chat login started afterwards from running
 * on into the next test.
 */
package com.rentedex.cmp.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.main.MainActivity;

import org.apache.cordova.WebviewManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page of a logged-in user switches the language: the app fetches its lists and settings again
 * in the new language and opens the main screen anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerLanguageTest {
    private BaseLayerServer server;

    @Before
    public void setUp() throws Exception {
        // Version 3.1.0 plus canned answers: an app list with one entry, a config that turns on
        // the address book, the shared USER reply, and a uc config.
        server = new BaseLayerServer("3.1.0")
                .answer("api/mobile/app/list", "{\"code\":0,\"version\":\"2.0.0\",\"data\":[{\"appList\":[{\"appId\":\"1\",\"bundleName\":\"scanner\",\"appType\":\"default\",\"isShow\":\"1\"}]}]}")
                .answer("m3/common/getConfigInfo", "{\"code\":0,\"data\":{\"config\":{\"hasAddressBook\":true}}}")
                .answer("m3/login/getCurrentUser", BaseLayerServer.USER)
                .answer("m3/config/uc", "{\"code\":0,\"data\":{\"ucChannel\":\"nothing\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageSwitchesLanguageAndMainScreenComesBackInIt() throws Exception {
        // A new process has no live web views yet.
        WebviewManager.listCordovaWebView.clear();
        PluginsPage page = BaseLayerServer.openPage();
        server.addAsServer(page.activity);
        server.loggedIn();

        // Each call removes one recorded start, so after the loop the next recorded start is the
        // screen opened by the switch.
        while (shadowOf(page.activity).getNextStartedActivity() != null) {
            // screens opened before the switch
        }
        page.send("CMPLanguagePlugin", "set", "[{\"value\":\"en\"}]");
        Intent[] main = new Intent[1];
        // A one-element array so the lambda can store the intent it found.
        BaseLayerServer.waitFor(() -> (main[0] = shadowOf(page.activity).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("en", LanguageUtil.getCurLanguageTag());
        // Checking only the latest request of each path shows that the lists and settings were
        // fetched again in the new language.
        for (String path : new String[] {"api/mobile/app/list", "m3/common/getConfigInfo", "m3/login/getCurrentUser"}) {
            assertNotNull(path, server.last(path));
            assertEquals(path, "en", server.last(path).language);
        }
        // The chat login that follows has ended.
        BaseLayerServer.waitFor(() -> server.last("m3/config/uc") != null && !CMPBackgroundRequestsManager.isLoginUc.get());
    }
}
