/*
 * Checks the file plugin's readLocalFile and getFileInfo actions on files written into the app's
 * own folders. A read answers "Ss" followed by the file text, and a refused or missing file
 * answers "F" followed by JSON with code 404.
 */
package com.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.plugins.PluginsPage;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsFileTest {

    /**
     * Writes the text as UTF-8 and returns the file, so the Chinese text can be compared byte for
     * byte with the plugin's reply.
     */
    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void pageReadsALocalFile() throws Exception {
        PluginsPage page = PluginsPage.open();
        File file = write(page.activity.getFilesDir(), "note.txt", "第一行");

        assertEquals("Ss第一行", page.call("CMPFilePlugin", "readLocalFile", "[{\"url\":\"file://" + file.getAbsolutePath() + "\"}]"));

        // A path that does not exist is answered with code 404, not an exception.
        String missing = page.call("CMPFilePlugin", "readLocalFile", "[{\"url\":\"file:///no/such.txt\"}]");
        assertEquals(404, new JSONObject(missing.substring(1)).getInt("code"));
    }

    @Test
    public void pageReadsOnlyFilesOfTheAppsFolders() throws Exception {
        PluginsPage page = PluginsPage.open();
        File downloaded = write(FilePathUtils.getDownload(page.activity), "plan.txt", "计划");
        // createTempFile puts the file in the JVM's temp folder, outside the app's folders, so it
        // is answered with 404 just like a missing file even though it exists.
        File outside = File.createTempFile("outside", ".txt");
        outside.deleteOnExit();
        write(outside.getParentFile(), outside.getName(), "外部");

        assertEquals("Ss计划", page.call("CMPFilePlugin", "readLocalFile", "[{\"url\":\"file://" + downloaded.getAbsolutePath() + "\"}]"));
        String refused = page.call("CMPFilePlugin", "readLocalFile", "[{\"url\":\"file://" + outside.getAbsolutePath() + "\"}]");
        assertEquals(404, new JSONObject(refused.substring(1)).getInt("code"));
    }

    @Test
    public void fileInfoOfFileUrlsGivesSizeAndType() throws Exception {
        PluginsPage page = PluginsPage.open();
        File file = write(page.activity.getFilesDir(), "report.pdf", "12345");

        // filepath is itself a JSON array held in a string, hence the escaped quotes; each entry
        // is a file URL.
        String answer = page.call("CMPFilePlugin", "getFileInfo", "[{\"filepath\":\"[\\\"file://" + file.getAbsolutePath() + "\\\"]\"}]");

        assertTrue(answer, answer.startsWith("S["));
        JSONObject info = new JSONArray(answer.substring(1)).getJSONObject(0);
        assertEquals(5, info.getLong("fileSize"));
        assertEquals("pdf", info.getString("type"));
        assertEquals(file.getAbsolutePath(), info.getString("filepath"));
    }
}
