/*
 * Checks that CMPNativeApp.openNativeApp starts an activity named by its short class name for a
 * result, passing JID and data as extras. Once that activity returns, the action answers with the
 * result extra. An unknown name fails with the no_class_found_error text.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.ContentSignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsNativeAppTest {

    @Test
    public void pageOpensANativeScreenByNameAndGetsItsResult() throws Exception {
        PluginsPage page = PluginsPage.open();

        // send is used because the answer only comes when the opened screen returns its result.
        String id = page.send("CMPNativeApp", "openNativeApp", "[{\"androidClassName\":\"ContentSignActivity\",\"JID\":\"j1\",\"data\":\"d1\"}]");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ContentSignActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("j1", started.intent.getStringExtra("JID"));
        assertEquals("d1", started.intent.getStringExtra("data"));

        // A RESULT_OK carrying a result extra of done becomes the answer Ssdone.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "done"));
        assertEquals("Ssdone", page.answer(id));
    }

    @Test
    public void aScreenThatDoesNotExistIsAnError() throws Exception {
        PluginsPage page = PluginsPage.open();

        // This failure carries a plain string rather than a JSON code, so the answer is Fs
        // followed by the message.
        assertEquals("Fs" + page.activity.getString(R.string.no_class_found_error),
                page.call("CMPNativeApp", "openNativeApp", "[{\"androidClassName\":\"NoSuchActivity\"}]"));
    }
}
