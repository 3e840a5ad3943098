/*
 * Checks that the M3DataUpdataPlugin getUserInfo request takes an older page's server list and
 * user into the app's stores. The request is called through the CMPExposedJsApi object the web
 * view exposes. tearDown resets the saved server info afterwards, so the imported servers do not
 * reach later tests.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.engine.CMPSystemExposedJsApi;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsDataUpdateTest {

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void theOldPagesServersAndUserAreTakenIntoTheApp() throws Exception {
        PluginsPage page = PluginsPage.open();
        // The JavaScript interface is fetched from the WebView's shadow, so smRequest is called
        // the way page script would call it.
        WebView webView = (WebView) page.activity.getAppView().getView();
        CMPSystemExposedJsApi api = (CMPSystemExposedJsApi) shadowOf(webView).getJavascriptInterface("CMPExposedJsApi");

        // Two servers are sent, and curServerInfo names the second, so up2 becomes the current
        // server.
        api.smRequest("M3DataUpdataPlugin", "getUserInfo", "{\"serverList\":["
                + "{\"serverID\":\"up1\",\"model\":\"http\",\"ip\":\"127.0.0.1\",\"port\":\"1\",\"remarks\":\"office\"},"
                + "{\"serverID\":\"up2\",\"model\":\"https\",\"ip\":\"127.0.0.2\",\"port\":\"2\",\"remarks\":\"branch\"}],"
                + "\"curServerInfo\":{\"serverID\":\"up2\",\"model\":\"https\",\"ip\":\"127.0.0.2\",\"port\":\"2\",\"remarks\":\"branch\"},"
                + "\"id\":\"u9\",\"name\":\"Li\",\"account\":\"li\",\"psw\":\"pw\",\"gesturePwd\":\"1235\"}");

        ServerInfo server = ServerInfoManager.getServerInfo();
        assertEquals("up2", server.getServerID());
        assertEquals("https://127.0.0.2:2/mobile_portal", server.getServerurl());
        assertEquals(2, ServerInfoManager.getServerInfoList().size());
        UserInfo user = CMPUserInfoManager.getUserInfo();
        assertEquals("u9", user.getUserID());
        // account becomes the login name, and id becomes the user id.
        assertEquals("li", user.getLoginName());
        // The gesture password is stored encoded with AndroidDesUtil, so it is decoded before the
        // comparison. Importing it also marks the gesture as set.
        assertEquals("1235", AndroidDesUtil.decode(user.getGesturePassword()));
        assertTrue(user.isSetGesture());
    }
}
