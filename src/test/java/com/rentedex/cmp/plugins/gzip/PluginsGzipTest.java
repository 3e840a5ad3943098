/*
 * Round-trips text through the gzip plugin's gzip and ungzip actions and checks that its Base64
 * carries ordinary gzip. gzip answers "SA" followed by the Base64 text, ungzip answers "S"
 * followed by JSON whose value is the text, and data that is not gzip fails with a code.
 */
package com.rentedex.cmp.plugins.gzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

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
        // Real gzip, as any gzip tool reads it.
        byte[] bytes = Base64.getMimeDecoder().decode(zipped.substring(2));
        assertEquals("你好 hello", new String(new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes(), "UTF-8"));

        // The Base64 is sent back unchanged as data once the two-character prefix is dropped.
        String unzipped = page.call("GzipPlugin", "ungzip", "[{\"data\":\"" + zipped.substring(2) + "\"}]");
        assertTrue(unzipped, unzipped.startsWith("S{"));
        assertEquals("你好 hello", new JSONObject(unzipped.substring(1)).getString("value"));

        // Gzip made elsewhere comes back whole too.
        ByteArrayOutputStream tool = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(tool);
        out.write("再见 bye".getBytes("UTF-8"));
        out.close();
        // The standard encoder writes Base64 without line breaks, and ungzip accepts that form as
        // well.
        String other = page.call("GzipPlugin", "ungzip", "[{\"data\":\"" + Base64.getEncoder().encodeToString(tool.toByteArray()) + "\"}]");
        assertEquals("再见 bye", new JSONObject(other.substring(1)).getString("value"));
    }

    @Test
    public void dataThatIsNotGzipFailsWithItsCode() throws Exception {
        PluginsPage page = PluginsPage.open();

        // This is valid Base64 whose bytes do not form a gzip stream, so decoding succeeds and
        // unzipping fails with 26003.
        String answer = page.call("GzipPlugin", "ungzip", "[{\"data\":\"aGVsbG8=\"}]");

        assertTrue(answer, answer.startsWith("F{"));
        assertEquals(26003, new JSONObject(answer.substring(1)).getInt("code"));
    }
}
