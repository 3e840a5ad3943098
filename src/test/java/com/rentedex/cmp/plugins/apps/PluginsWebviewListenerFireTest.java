/*
 * Tests the event-fire plugin. An event fired from one page reaches another open page as a
 * javascript: URL that calls cmp.event.trigger with the type, document and the data as JSON. A
 * message status change with no data is still answered SsOK.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsWebviewListenerFireTest {

    @Test
    public void anEventFiredByOnePageReachesTheOtherPages() throws Exception {
        // Opened first so that it is a different page from the one that fires.
        PluginsPage other = PluginsPage.open();
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CMPWebviewListenerFirePlugin", "fire", "[{\"type\":\"com.x.refresh\",\"data\":{\"k\":1}}]"));
        WebView otherView = (WebView) other.activity.getAppView().getView();
        // The data object is written as JSON text and the type as a quoted string.
        assertEquals("javascript:cmp.event.trigger(\"com.x.refresh\",document,{\"k\":1})", shadowOf(otherView).getLastLoadedUrl());

        // String data containing a quote is JSON-escaped in the call, so the quote stays inside
        // the string literal.
        assertEquals("SsOK", page.call("CMPWebviewListenerFirePlugin", "fire", "[{\"type\":\"com.x.ping\",\"data\":\"a\\\"b\"}]"));
        assertEquals("javascript:cmp.event.trigger(\"com.x.ping\",document,\"a\\\"b\")", shadowOf(otherView).getLastLoadedUrl());
    }

    @Test
    public void aMessageStatusChangeWithoutDataIsPassedOn() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CMPWebviewListenerFirePlugin", "fire", "[{\"type\":\"com.rentedex.m3.message.statusChange\"}]"));
    }
}
