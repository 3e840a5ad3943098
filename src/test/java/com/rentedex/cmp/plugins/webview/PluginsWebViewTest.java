package com.rentedex.cmp.plugins.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_swipeclose.LimitedSlidingPaneLayout;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseWebBaseActivity;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.StackWebViewActivity;
import com.rentedex.cmp.ui.WebViewActivity;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsWebViewTest {

    @Test
    public void pageOpensAnotherPageInANewWebScreen() throws Exception {
        PluginsPage page = PluginsPage.open();

        String answer = page.call("WebViewPlugin", "open", "[{\"url\":\"http://127.0.0.1/next.html\",\"isNew\":true}]");

        // Only the "Ss" prefix is checked; the rest of the answer is not fixed by this test.
        assertEquals("Ss", answer.substring(0, 2));
        // The plugin starts the new screen for a result and passes the address in the "url" extra.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.html", started.intent.getStringExtra("url"));
    }

    @Test
    public void anAddressThatIsNotAWebPageOpensNothing() throws Exception {
        PluginsPage page = PluginsPage.open();

        // A non-web address still gets a success answer, but no screen is started.
        assertEquals("S", page.call("WebViewPlugin", "open", "[{\"url\":\"tel:10086\",\"isNew\":true}]").substring(0, 1));

        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void closingTwoPagesLeavesThePagesBelowThemOpen() throws Exception {
        // Four screens opened in order form a stack. Closing with deep 2 from the top must finish
        // the top screen and the third, and leave the first two running.
        PluginsPage first = PluginsPage.open(WebViewActivity.class);
        PluginsPage second = PluginsPage.open(WebViewActivity.class);
        PluginsPage third = PluginsPage.open(WebViewActivity.class);
        PluginsPage top = PluginsPage.open(WebViewActivity.class);

        top.send("WebViewPlugin", "close", "[{\"deep\":\"2\"}]");
        PluginsPage.idle();

        assertTrue(top.activity.isFinishing());
        assertTrue(third.activity.isFinishing());
        assertFalse(second.activity.isFinishing());
        assertFalse(first.activity.isFinishing());
    }

    @Test
    public void pageSetsTheTitleOfItsWebScreen() throws Exception {
        PluginsPage page = PluginsPage.open(WebViewActivity.class);
        // the screen takes the page's own title 300 ms after the load, on a timer thread: let it
        // come first, as it does before a user's page calls
        Thread.sleep(500);
        PluginsPage.idle();

        page.call("CMPNavigationPlugin", "setTitle", "[{\"title\":\"Expenses\"}]");
        // setTitle updates the bar through posted work, which this idle lets run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        TextView title = (TextView) page.activity.findViewById(R.id.action_title);
        assertEquals("Expenses", title.getText().toString());
    }

    @Test
    public void appPackageAddressesInPagesGetTheUnpackedFiles() throws Exception {
        // The package directory mirrors the URL path after the version: js/list.js and
        // layout/next.html.
        File app = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/application");
        new File(app, "js").mkdirs();
        new File(app, "layout").mkdirs();
        Files.write(new File(app, "js/list.js").toPath(), "var list;".getBytes("UTF-8"));
        Files.write(new File(app, "layout/next.html").toPath(), "<p>next</p>".getBytes("UTF-8"));
        StackPageInfo first = new StackPageInfo("http://application.m3.cmp/v1.0.0/layout/list.html", null, null, false, true, false);
        PluginsPage page = PluginsPage.open(StackWebViewActivity.class, new Intent().putExtra("pageInfo", first));
        // the unpacked app package, as the app stores it
        PluginsPage.storeApp("a1", "application", "1.0.0", app);
        // The reset makes MAppManager read the package stored just now, not an app list it already
        // held.
        MAppManager.resetStaticApps();
        try {
            WebView view = (WebView) page.activity.getAppView().getView();
            WebViewClient client = shadowOf(view).getWebViewClient();
            // The host names the app, and the path after the version maps into the package
            // directory, so the request is answered with the file's content.
            assertEquals("var list;", read(client.shouldInterceptRequest(view, "http://application.m3.cmp/v1.0.0/js/list.js")));

            assertEquals("S", page.call("CMPNavigationPlugin", "pushPage",
                    "[{\"url\":\"http://application.m3.cmp/v1.0.0/layout/next.html\",\"options\":{}}]").substring(0, 1));
            PluginsPage.idle();
            // The pushed URL may carry extra text after the file name, so only its start is
            // compared; the URL is printed if the check fails.
            String pushed = shadowOf(view).getLastLoadedUrl();
            assertTrue(pushed, pushed.startsWith("http://application.m3.cmp/v1.0.0/layout/next.html"));
            assertEquals("<p>next</p>", read(client.shouldInterceptRequest(view, pushed)));
        } finally {
            // Clears the stored packages from the cache and ends the screen, so neither reaches
            // later tests.
            MAppManager.resetStaticApps();
            page.activity.getAppView().stopLoading();
            page.activity.finish();
        }
    }

    @Test
    public void anAddressWithoutVersionGetsTheNewestUnpackedVersion() throws Exception {
        PluginsPage page = PluginsPage.open(StackWebViewActivity.class, new Intent().putExtra("pageInfo",
                new StackPageInfo("http://calendar.m3.cmp/v/layout/index.html", null, null, false, true, false)));
        // Two versions are stored. "1.10.0" must win although "1.9.0" sorts higher as text ('9' >
        // '1'), so versions are compared part by part as numbers.
        for (String version : new String[]{"1.9.0", "1.10.0"}) {
            File app = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps/calendar-" + version);
            new File(app, "js").mkdirs();
            Files.write(new File(app, "js/main.js").toPath(), version.getBytes("UTF-8"));
            PluginsPage.storeApp("c-" + version, "calendar", version, app);
        }
        MAppManager.resetStaticApps();
        try {
            WebView view = (WebView) page.activity.getAppView().getView();
            WebViewClient client = shadowOf(view).getWebViewClient();
            // "/v/" carries no version number, so the newest stored package answers and its
            // main.js holds "1.10.0".
            assertEquals("1.10.0", read(client.shouldInterceptRequest(view, "http://calendar.m3.cmp/v/js/main.js")));
        } finally {
            MAppManager.resetStaticApps();
            page.activity.getAppView().stopLoading();
            page.activity.finish();
        }
    }

    private static String read(WebResourceResponse response) throws Exception {
        // Reads the whole stream as UTF-8; a null response throws a NullPointerException and fails
        // the test.
        return new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void pageTurnsTheSwipeBackOffOnItsWebScreen() throws Exception {
        PluginsPage page = PluginsPage.open(WebViewActivity.class);

        assertEquals("S", page.call("CMPNavigationPlugin", "setGestureBackState", "[{\"state\":false}]").substring(0, 1));

        // Reads the private fields slidingPaneLayout and touchAble by reflection, so renaming
        // either field breaks this test.
        Field pane = SwipeCloseWebBaseActivity.class.getDeclaredField("slidingPaneLayout");
        pane.setAccessible(true);
        Field touchAble = LimitedSlidingPaneLayout.class.getDeclaredField("touchAble");
        touchAble.setAccessible(true);
        assertFalse(touchAble.getBoolean(pane.get(page.activity)));
    }
}
