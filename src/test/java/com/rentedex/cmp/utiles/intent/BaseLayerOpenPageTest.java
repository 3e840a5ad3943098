/*
 * Robolectric tests of CMPIntentUtil opening a page. on starts a BaseLayerServer at the given
 * version, opens a page, registers the server for it and drains the screens already started, so
 * the next recorded start is the one each test triggers. Version 2.5.0 gives WebViewActivity with
 * the url extra and drops an immediate second call. Version 2.8.0 gives StackWebViewActivity with
 * the url inside a StackPageInfo, and a start for a result keeps the caller's request code.
 */
package com.rentedex.cmp.utiles.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentedex.cmp.manager.BaseLayerServer;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.StackWebViewActivity;
import com.rentedex.cmp.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Which screen a page opens in, by the server's version, and taps that come too fast. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerOpenPageTest {
    /**
     * Set by on, which each test calls first; tearDown stops it.
     */
    private BaseLayerServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private PluginsPage on(String version) throws Exception {
        server = new BaseLayerServer(version);
        PluginsPage page = BaseLayerServer.openPage();
        server.addAsServer(page.activity);
        // Each call removes one recorded start; the loop empties the record.
        while (shadowOf(page.activity).getNextStartedActivity() != null) {
            // screens opened before
        }
        return page;
    }

    /**
     * The intent carries only the url extra, the one input these checks read back.
     */
    private static Intent page(String url) {
        return new Intent().putExtra("url", url);
    }

    @Test
    public void olderServersOpenAPlainWebScreenAndASecondTapAtOnceIsDropped() throws Exception {
        PluginsPage page = on("2.5.0");
        CMPIntentUtil.startWebViewActivity(page.activity, page("http://cmp/v/a.html"));
        // Called right after the first, with no pause, so it counts as a tap that comes too fast.
        CMPIntentUtil.startWebViewActivity(page.activity, page("http://cmp/v/b.html"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://cmp/v/a.html", opened.getStringExtra("url"));
        // Only one start was recorded: b.html never opened.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void newerServersOpenTheStackWebScreenWithThePageInfo() throws Exception {
        PluginsPage page = on("2.8.0");
        CMPIntentUtil.startWebViewActivity(page.activity, page("http://cmp/v/c.html"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(StackWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://cmp/v/c.html", ((com.rentedex.cmp.m3_base.entity.StackPageInfo) opened.getSerializableExtra("pageInfo")).getUrl());
    }

    @Test
    public void aPageOpenedForAResultOnNewerServersAnswersUnderTheCallersCode() throws Exception {
        PluginsPage page = on("2.8.0");
        CMPIntentUtil.startWebViewActivityForResult(page.activity, page("http://cmp/v/d.html"), 12);
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(StackWebViewActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The stack screen was started with the request code 12 that the caller gave.
        assertEquals(12, opened.requestCode);
    }
}
