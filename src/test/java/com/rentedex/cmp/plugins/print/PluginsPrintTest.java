package com.rentedex.cmp.plugins.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsPrintTest {

    @Test
    public void pageLearnsWhetherItCanPrintFromTheDevicesPrintSpooler() throws Exception {
        PluginsPage page = PluginsPage.open();

        String answer = page.call("CMPPrintPlugin", "isCanPrint", "[]");
        assertEquals('F', answer.charAt(0));
        assertEquals(500, new JSONObject(answer.substring(1)).getInt("code"));

        shadowOf(page.activity.getPackageManager()).addServiceIfNotPresent(
                new ComponentName("com.android.printspooler", "com.android.printspooler.model.PrintSpoolerService"));
        // printing stays off until the app turns it on
        assertEquals("S{\"canPrint\":false}", page.call("CMPPrintPlugin", "isCanPrint", "[]"));
    }
}
