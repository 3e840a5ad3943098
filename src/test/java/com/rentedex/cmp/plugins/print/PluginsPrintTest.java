/*
 * Checks the print plugin. isCanPrint depends on a print spooler service being installed, and
 * print rejects a file type it cannot print as well as a call with no path. The spooler is added
 * through the shadow package manager by its component name.
 */
package com.rentedex.cmp.plugins.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.plugins.PluginsPage;

import java.io.File;
import java.nio.file.Files;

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

        // With no spooler service installed, isCanPrint fails with code 500.
        String answer = page.call("CMPPrintPlugin", "isCanPrint", "[]");
        assertEquals('F', answer.charAt(0));
        assertEquals(500, new JSONObject(answer.substring(1)).getInt("code"));

        shadowOf(page.activity.getPackageManager()).addServiceIfNotPresent(
                new ComponentName("com.android.printspooler", "com.android.printspooler.model.PrintSpoolerService"));
        // printing stays off until the app turns it on
        assertEquals("S{\"canPrint\":false}", page.call("CMPPrintPlugin", "isCanPrint", "[]"));
    }

    @Test
    public void aMainScreenPageHandsALocalFileToThePrinter() throws Exception {
        // print is tried from a page opened in CMPBaseActivity, unlike the default page used in
        // the test above.
        PluginsPage page = PluginsPage.open(CMPBaseActivity.class);
        shadowOf(page.activity.getPackageManager()).addServiceIfNotPresent(
                new ComponentName("com.android.printspooler", "com.android.printspooler.model.PrintSpoolerService"));
        // A real text file is written to the cache dir, so the path exists and only the file's
        // type is rejected.
        File notes = new File(page.activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "notes".getBytes("UTF-8"));

        // the printer takes pictures and PDF only
        String answer = page.call("CMPPrintPlugin", "print", "[{\"path\":\"file://" + notes.getAbsolutePath() + "\"}]");
        // Answers here are parsed from index 2, after a two-character prefix; a text file gives
        // code 5000.
        assertEquals(5000, new JSONObject(answer.substring(2)).getInt("code"));
        // With no path at all, the message is the app's file_not_exist string.
        answer = page.call("CMPPrintPlugin", "print", "[{}]");
        assertEquals(page.activity.getString(R.string.file_not_exist), new JSONObject(answer.substring(2)).getString("message"));
    }
}
