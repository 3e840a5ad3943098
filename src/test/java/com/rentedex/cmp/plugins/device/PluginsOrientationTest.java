package com.rentedex.cmp.plugins.device;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsOrientationTest {

    @Test
    public void pageTurnsTheScreenToLandscape() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CDVOrientation", "screenOrientation", "[\"\",\"landscape-primary\"]"));

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
    }
}
