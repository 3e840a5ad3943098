package com.rentedex.cmp.plugins.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.WebViewActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

        assertEquals("Ss", answer.substring(0, 2));
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.html", started.intent.getStringExtra("url"));
    }

    @Test
    public void anAddressThatIsNotAWebPageOpensNothing() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("S", page.call("WebViewPlugin", "open", "[{\"url\":\"tel:10086\",\"isNew\":true}]").substring(0, 1));

        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void pageSetsTheTitleOfItsWebScreen() throws Exception {
        PluginsPage page = PluginsPage.open(WebViewActivity.class);

        page.call("CMPNavigationPlugin", "setTitle", "[{\"title\":\"Expenses\"}]");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        TextView title = (TextView) page.activity.findViewById(R.id.action_title);
        assertEquals("Expenses", title.getText().toString());
    }
}
