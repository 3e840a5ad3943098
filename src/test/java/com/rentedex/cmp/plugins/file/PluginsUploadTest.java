/*
 * Runs the upload plugin with a one-entry file list, once against a local PluginsServer and once
 * for a file that was never written. The fileList argument is a JSON array encoded as a string
 * inside the outer JSON, hence the double escaping.
 */
package com.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsUploadTest {

    @Test
    public void pageUploadsAFileGivenAsFileUrl() throws Exception {
        // The server's fixed reply is a small JSON body, which the plugin hands back unchanged as
        // response.
        PluginsServer server = new PluginsServer("{\"id\":\"f9\"}");
        try {
            PluginsPage page = PluginsPage.open();
            File file = new File(page.activity.getFilesDir(), "photo.jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write("picture bytes".getBytes("UTF-8"));
            out.close();

            String answer = page.call("FileUploadPlugin", "upload", "[{\"url\":\"" + server.url("/upload") + "\","
                    + "\"fileList\":\"[{\\\"filepath\\\":\\\"file://" + file.getAbsolutePath() + "\\\",\\\"fileId\\\":\\\"1\\\"}]\"}]");

            // "Ss" comes before a JSON result that gives the position (1 for the first file), the
            // server's reply and the entry's fileId; server.body holds the request the server
            // received, which contains the file bytes.
            assertTrue(answer, answer.startsWith("Ss"));
            JSONObject result = new JSONObject(answer.substring(2));
            assertEquals(1, result.getInt("pos"));
            assertEquals("{\"id\":\"f9\"}", result.getString("response"));
            assertEquals("1", result.getString("fileId"));
            assertTrue(server.body, server.body.contains("picture bytes"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aListedFileThatIsGoneIsAnsweredAsFailed() throws Exception {
        PluginsPage page = PluginsPage.open();
        File gone = new File(page.activity.getFilesDir(), "gone.jpg");

        String answer = page.call("FileUploadPlugin", "upload", "[{\"url\":\"http://127.0.0.1:9/upload\","
                + "\"fileList\":\"[{\\\"filepath\\\":\\\"" + gone.getAbsolutePath() + "\\\",\\\"fileId\\\":\\\"2\\\"}]\"}]");

        // The failure stays tied to its entry through the fileId "2".
        assertTrue(answer, answer.startsWith("F{"));
        assertEquals("2", new JSONObject(answer.substring(1)).getString("fileId"));
    }
}
