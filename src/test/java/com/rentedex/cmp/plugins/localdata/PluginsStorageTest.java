/*
 * Checks the storage plugin through the JavaScript interface that the web view exposes as
 * CMPExposedJsApi, where smRequest returns its answer directly as a string. Items set with scope
 * true are kept apart from those set without it, and clearing the scoped set leaves the other set
 * alone.
 */
package com.rentedex.cmp.plugins.localdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.engine.CMPSystemExposedJsApi;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsStorageTest {

    @Test
    public void sessionItemsAreKeptApartFromStoredOnesAndClearedAlone() throws Exception {
        PluginsPage page = PluginsPage.open();
        // The interface object is taken from the Robolectric shadow of the page's web view, so
        // calls go straight to smRequest without any page script.
        CMPSystemExposedJsApi api = (CMPSystemExposedJsApi) shadowOf((WebView) page.activity.getAppView().getView()).getJavascriptInterface("CMPExposedJsApi");
        // The scoped set is cleared first so the getAll and size results below start from nothing.
        api.smRequest("CMPStoragePlugin", "clear", "{\"scope\":true}");

        api.smRequest("CMPStoragePlugin", "setItem", "{\"key\":\"draft\",\"data\":\"kept\"}");
        api.smRequest("CMPStoragePlugin", "setItem", "{\"key\":\"draft\",\"data\":\"session\",\"scope\":true}");
        assertEquals("session", api.smRequest("CMPStoragePlugin", "getItem", "{\"key\":\"draft\",\"scope\":true}"));
        assertEquals("kept", api.smRequest("CMPStoragePlugin", "getItem", "{\"key\":\"draft\"}"));
        // getAll lists each item as a one-key object and ends with an end marker object.
        assertEquals("[{\"draft\":\"session\"},{\"end\":\"end\"}]", api.smRequest("CMPStoragePlugin", "getAll", "{\"scope\":true}"));

        assertEquals("true", api.smRequest("CMPStoragePlugin", "clear", "{\"scope\":true}"));
        assertEquals("0", api.smRequest("CMPStoragePlugin", "size", "{\"scope\":true}"));
        // After the scoped set is cleared its size is 0, while the unscoped draft still counts as
        // 1.
        assertEquals("1", api.smRequest("CMPStoragePlugin", "size", "{}"));
    }

    @Test
    public void storedTextComesBackFromGetAllAsJson() throws Exception {
        PluginsPage page = PluginsPage.open();
        CMPSystemExposedJsApi api = (CMPSystemExposedJsApi) shadowOf((WebView) page.activity.getAppView().getView()).getJavascriptInterface("CMPExposedJsApi");

        api.smRequest("CMPStoragePlugin", "setItem", "{\"key\":\"theme\",\"data\":\"dark\"}");
        assertEquals("[{\"theme\":\"dark\"},{\"end\":\"end\"}]", api.smRequest("CMPStoragePlugin", "getAll", "{}"));
    }
}
