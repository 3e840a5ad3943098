/*
 * Exercises the download plugin against a local PluginsServer, which serves a fixed body and
 * records the path it was asked for. A successful answer is "Ss" followed by a JSON object whose
 * target is the saved file, and a refusal is "F" followed by a JSON object with a code. The tests
 * cover a repeat download answered from the earlier result, a name clash in the pictures folder,
 * and requests refused before any network use.
 */
package com.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsDownloadTest {

    /**
     * Fails with the whole answer as the message unless it is a refusal, then reads its numeric
     * code; substring(1) drops only the "F", so the JSON starts at the brace.
     */
    private static int code(String answer) throws Exception {
        assertTrue(answer, answer.startsWith("F{"));
        return new JSONObject(answer.substring(1)).getInt("code");
    }

    @Test
    public void pageDownloadsAFileOnceAndGetsItsPathAgainLater() throws Exception {
        PluginsServer server = new PluginsServer("quarterly report");
        try {
            PluginsPage page = PluginsPage.open();
            // The same args, including extData with fileId, origin and lastModified, are sent
            // twice so that the second call can be matched to the first download.
            String args = "[{\"url\":\"" + server.url("/files/r.txt") + "\",\"title\":\"report.txt\",\"isSaveToLocal\":false,"
                    + "\"extData\":{\"fileId\":\"f1\",\"origin\":\"o1\",\"lastModified\":\"7\"}}]";

            String answer = page.call("DownLoadPlugin", "download", args);
            assertTrue(answer, answer.startsWith("Ss{"));
            File target = new File(new JSONObject(answer.substring(2)).getString("target"));
            assertEquals("quarterly report", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
            assertEquals("/files/r.txt", server.pathAndQuery);

            // Clearing the recorded path lets the final assert show that the second call never
            // reached the server.
            server.pathAndQuery = null;
            JSONObject again = new JSONObject(page.call("DownLoadPlugin", "download", args).substring(2));
            assertTrue(again.getBoolean("isDownloaded"));
            assertEquals(target.getPath(), again.getString("target"));
            assertNull(server.pathAndQuery);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPictureDownloadedUnderTheNameOfOneInPicturesIsSavedBesideIt() throws Exception {
        PluginsServer server = new PluginsServer("new picture");
        try {
            PluginsPage page = PluginsPage.open();
            // An older photo.jpg is placed in the public pictures folder first, so the download
            // with the same title clashes with it.
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            File old = new File(pictures, "photo.jpg");
            Files.write(old.toPath(), "old picture".getBytes("UTF-8"));

            String answer = page.call("DownLoadPlugin", "download", "[{\"url\":\"" + server.url("/files/photo.jpg") + "\",\"title\":\"photo.jpg\"}]");
            assertTrue(answer, answer.startsWith("Ss{"));
            File target = new File(new JSONObject(answer.substring(2)).getString("target"));
            // The new file lands in the same folder, yet the old file keeps its content, so the
            // download was saved under a different name and did not overwrite it.
            assertEquals(pictures, target.getParentFile());
            assertEquals("new picture", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
            assertEquals("old picture", new String(Files.readAllBytes(old.toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void requestsWithoutUrlWebSchemeOrTitleAreRefused() throws Exception {
        PluginsPage page = PluginsPage.open();

        // Each request lacks one thing: no url gives 22001, an ftp url gives 22002 and no title
        // gives 22003, all with no server running.
        assertEquals(22001, code(page.call("DownLoadPlugin", "download", "[{\"title\":\"a.txt\"}]")));
        assertEquals(22002, code(page.call("DownLoadPlugin", "download", "[{\"url\":\"ftp://127.0.0.1/a.txt\",\"title\":\"a.txt\"}]")));
        assertEquals(22003, code(page.call("DownLoadPlugin", "download", "[{\"url\":\"http://127.0.0.1/a.txt\"}]")));
    }
}
