/*
 * Checks that CacheInfoPlugin reports the size of the external cache dir as a byte count with a B
 * suffix, and that clearCache empties it.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsCacheInfoTest {

    @Test
    public void pageReadsTheCacheSizeAndClearsTheCache() throws Exception {
        // External storage is marked mounted so that the external cache dir is available to write
        // into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PluginsPage page = PluginsPage.open();
        File cached = new File(page.activity.getExternalCacheDir(), "page.tmp");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[700]);
        out.close();

        // The 700-byte file is what the cache holds, so the size reads 700B. After clearCache it
        // reads 0B.
        assertEquals("Ss700B", page.call("CacheInfoPlugin", "getCacheLength", "[{}]"));

        assertEquals("SsOK", page.call("CacheInfoPlugin", "clearCache", "[{}]"));
        assertEquals("Ss0B", page.call("CacheInfoPlugin", "getCacheLength", "[{}]"));
    }
}
