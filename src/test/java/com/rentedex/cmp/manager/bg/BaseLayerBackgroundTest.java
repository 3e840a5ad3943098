/*
 * Checks, under Robolectric, what the background requests started after login keep locally and
 * what the chat configuration fetch leaves behind. In setUp a BaseLayerServer gets its start-page
 * answer, a plugins page is opened, the server is added to that page's activity as the server in
 * use, and a user is marked as logged in. Each test then sets the server's answer for the login
 * background or the chat config and triggers the requests. The kept values are read back through
 * LocalDataUtile, and the server is stopped after each test.
 */
package com.rentedex.cmp.manager.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.utiles.ZhixinUtile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The requests the app runs in the background once the main screen is up (start page, login
 * screen background) and the chat configuration fetched after login, with what they keep.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerBackgroundTest {
    private BaseLayerServer server;
    private PluginsPage page;

    @Before
    public void setUp() throws Exception {
        // This start-page answer serves every test. Its backgroundImage is itself a JSON string
        // holding a path, which the first test expects to be kept behind the server URL and
        // /mobile_portal.
        server = new BaseLayerServer("2.5.0")
                .answer("m3/startPage/getCustom/androidphone", "{\"default\":false,\"backgroundImage\":\"{\\\"path\\\":\\\"/img/start.png\\\"}\"}");
        page = BaseLayerServer.openPage();
        // The server is made the one the activity uses, and a user is logged in, so the background
        // requests started later reach this server.
        server.addAsServer(page.activity);
        server.loggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String kept(String key) {
        // Every read here passes the same false flag. A key that was never stored, or was removed,
        // comes back null, which the assertNull checks rely on.
        return LocalDataUtile.getDataForKey(key, false);
    }

    private void runBackgroundRequests() throws Exception {
        // The call count taken before the run lets the wait ignore a homeSkinController.do request
        // left by an earlier run in the same test. The wait ends only when the last such call sits
        // at or after this index.
        int before = server.calls.size();
        LoginUtile.initBgRequest(page.activity);
        BaseLayerServer.waitFor(() -> server.last("homeSkinController.do") != null && server.calls.indexOf(server.last("homeSkinController.do")) >= before);
        // The extra idle lets the answer to that request be handled and kept before the checks
        // read the stored keys.
        BaseLayerServer.idle(500);
    }

    @Test
    public void startPageAndLoginBackgroundAreFetchedAndKept() throws Exception {
        // This answer has no statusType, so the status is derived from the white inputText. It
        // also has no transparency, so no mask alpha is kept.
        server.answer("homeSkinController.do", "{\"data\":{\"bgImage\":\"/img/login.png\",\"default\":false,\"inputText\":\"#FFFFFF\","
                + "\"bgStyle\":{\"color\":\"#000000\"}}}");
        runBackgroundRequests();

        // The start page path is joined to the server URL and /mobile_portal, while the login
        // background is kept as /rentedex plus its path, with no host.
        assertEquals(server.url + "/mobile_portal/img/start.png", kept(BGEntity.C_sBGEntity_Key));
        assertEquals("/rentedex/img/login.png", kept(BGEntity.C_sLOGINBG_KEY));
        // Without a status type, a light text colour asks for the white status bar.
        assertEquals("white", kept(BGEntity.C_sLOGINBG_STATUS_KEY));
        assertEquals("#000000", kept(BGEntity.C_sLOGINBG_ALPHA_COLOR_KEY));
        assertNull(kept(BGEntity.C_sLOGINBG_ALPHA_KEY));
    }

    @Test
    public void loginBackgroundGivenAsAPathDropsTheTextStatusAndMaskOfAnEarlierOne() throws Exception {
        // The first run keeps a text colour, a status type and a transparency of 0.5, so the
        // second run has values to drop.
        server.answer("homeSkinController.do", "{\"data\":{\"bgImage\":\"/img/a.png\",\"inputText\":\"#111111\",\"statusType\":\"black\","
                + "\"bgStyle\":{\"color\":\"#000000\",\"transparency\":\"0.5\"}}}");
        runBackgroundRequests();
        assertEquals("0.5", kept(BGEntity.C_sLOGINBG_ALPHA_KEY));

        // Here data is a bare string, so only a path is given. The text, status and alpha keys
        // kept by the first run must then be removed.
        server.answer("homeSkinController.do", "{\"data\":\"/img/b.png\"}");
        runBackgroundRequests();
        assertEquals("/rentedex/img/b.png", kept(BGEntity.C_sLOGINBG_KEY));
        assertNull(kept(BGEntity.C_sLOGINBG_TEXT_KEY));
        assertNull(kept(BGEntity.C_sLOGINBG_STATUS_KEY));
        assertNull(kept(BGEntity.C_sLOGINBG_ALPHA_KEY));
    }

    @Test
    public void chatConfigIsKeptAndAFailedFetchLeavesChatUnset() throws Exception {
        // An answer with code 0 and a ucChannel makes that channel the user's chat type, which is
        // read back as rong.
        server.answer("m3/config/uc", "{\"code\":0,\"data\":{\"ucChannel\":\"rong\",\"appKey\":\"k\",\"token\":\"t\"}}");
        CMPBackgroundRequestsManager.ucLogin(page.activity);
        // ucLogin finishes asynchronously. isLoginUc is false again once it ends, so waiting for
        // that marks completion.
        BaseLayerServer.waitFor(() -> !CMPBackgroundRequestsManager.isLoginUc.get());
        assertEquals("rong", CMPUserInfoManager.getUcType());

        // A null answer plays a failed fetch. The chat type becomes nothing, and isLoginUc still
        // goes back to false.
        server.answer("m3/config/uc", null);
        CMPBackgroundRequestsManager.ucLogin(page.activity);
        BaseLayerServer.waitFor(() -> !CMPBackgroundRequestsManager.isLoginUc.get());
        assertEquals("nothing", CMPUserInfoManager.getUcType());
        assertFalse(CMPBackgroundRequestsManager.isLoginUc.get());
        // Chat then says it is not set up.
        assertFalse(ZhixinUtile.checkUcCanUse(page.activity));
        assertEquals(page.activity.getString(R.string.zhixin_uninit), ShadowToast.getTextOfLatestToast());
    }
}
