/*
 * Tests LoginUtile.requestDeviceBind against a PortalServer with default data, and against a
 * BaseLayerServer for an empty answer. setUp starts the portal on a free port, opens a plugins
 * page and adds the portal as that page's server. bind sends the request and waits until the
 * callback reports true or an error message. The tests check the success toast, the server's
 * refusal text, and the app's own message when the answer is empty.
 */
package com.rentedex.cmp.manager.user;

import static org.junit.Assert.assertEquals;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;

/** The request to bind this device to an account, as the login screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerDeviceBindTest {
    private PortalServer portal;
    private PluginsPage page;

    @Before
    public void setUp() throws Exception {
        portal = new PortalServer(PortalServer.DEFAULT_DATA);
        // start(0) takes a free port and returns it, which is used to build the server address
        // below.
        int port = portal.start(0);
        page = BaseLayerServer.openPage();
        BaseLayerServer.addServer(page.activity, "http://" + portal.host() + ":" + port);
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    private static Object bind(String account) throws Exception {
        // Both callbacks add to one list, so the wait ends on whichever comes first. The first
        // entry is returned: a Boolean on success, or the message String on error.
        List<Object> results = new ArrayList<>();
        LoginUtile.requestDeviceBind(false, account, new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                results.add(ok);
            }

            @Override
            public void onError(CMPErrorCode error) {
                results.add(error.getMessage());
            }
        });
        BaseLayerServer.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void deviceIsBoundToTheAccountAndTheServersWordShown() throws Exception {
        assertEquals(true, bind("zhangsan"));
        assertEquals("The device is bound.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalCarriesTheServersReasonAndAnEmptyAnswerTheAppsOwn() throws Exception {
        assertEquals("This account does not exist.", bind("nobody"));

        // This server answers api/bind/apply with an empty body, so the error message must be the
        // app's own login_bindtip3 string.
        BaseLayerServer empty = new BaseLayerServer("2.5.0").answer("api/bind/apply", "");
        try {
            BaseLayerServer.addServer(page.activity, empty.url);
            assertEquals(page.activity.getString(R.string.login_bindtip3), bind("zhangsan"));
        } finally {
            empty.stop();
        }
    }
}
