package com.rentedex.cmp.plugins.gzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsGzipTest {

    @Test
    public void pageZipsTextAndGetsItBackUnzipped() throws Exception {
        PluginsPage page = PluginsPage.open();

        String zipped = page.call("GzipPlugin", "gzip", "[{\"data\":\"你好 hello\",\"type\":\"gzip\"}]");
        assertTrue(zipped, zipped.startsWith("SA"));

        String unzipped = page.call("GzipPlugin", "ungzip", "[{\"data\":\"" + zipped.substring(2) + "\"}]");
        assertTrue(unzipped, unzipped.startsWith("S{"));
        assertEquals("你好 hello", new JSONObject(unzipped.substring(1)).getString("value"));
    }

    @Test
    public void dataThatIsNotGzipFailsWithItsCode() throws Exception {
        PluginsPage page = PluginsPage.open();

        String answer = page.call("GzipPlugin", "ungzip", "[{\"data\":\"aGVsbG8=\"}]");

        assertTrue(answer, answer.startsWith("F{"));
        assertEquals(26003, new JSONObject(answer.substring(1)).getInt("code"));
    }
}
