/*
 * Walks the offline-files plugin through its file list screen: the page's call starts
 * FileSelectActivity, the test builds that screen from the started intent, presses rows by their
 * title and hands the screen's result back to the page activity. Waiting calls go through
 * page.send, which returns an id, and page.answer(id) reads the reply once the result has been
 * delivered. Files are written to the app's download folder, where the list finds them. The tests
 * cover picking, the ten-file limit, the size limit followed by a cancel, and opening a file from
 * the module.
 */
package com.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.file.ui.FileSelectActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsOfflineFilesTest {

    /**
     * Fills the file with size zero bytes, so only its length and extension matter to the list.
     */
    private static File write(String name, int size) throws Exception {
        File file = new File(FilePathUtils.getDownload(SpeechApp.getInstance()), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** The page's call opens the file list; returns the list screen the user sees. */
    private static FileSelectActivity openList(PluginsPage page, String id) throws InterruptedException {
        PluginsPage.idle();
        // peek leaves the request queued, so handBack can later take the same request and route
        // the result to it.
        Intent started = shadowOf(page.activity).peekNextStartedActivityForResult().intent;
        assertEquals(FileSelectActivity.class.getName(), started.getComponent().getClassName());
        return show(started);
    }

    /** Shows the list screen, which takes no second opening within a second (a double tap). */
    private static FileSelectActivity show(Intent started) throws InterruptedException {
        // 1100 ms clears the one-second window with some margin, so the build below counts as a
        // fresh opening.
        Thread.sleep(1100);
        // setup() takes the screen through create, start and resume, so its views exist before
        // rows are looked up.
        return Robolectric.buildActivity(FileSelectActivity.class, started).setup().get();
    }

    private static void press(FileSelectActivity list, String name) {
        // Builds each row afresh through the adapter's getView, binding position i to a new view,
        // and clicks the first row whose title matches; if no title matches, the test fails.
        ListView rows = (ListView) list.findViewById(R.id.lv_selectfile_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.tv_archive_listitem_line1_title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void handBack(PluginsPage page, FileSelectActivity list) {
        // Takes the request the page started and replays the list's result code and intent onto
        // it, as the system does when the list returns to the page.
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        ShadowActivity shadow = shadowOf(list);
        shadowOf(page.activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void pageGetsTheFilesTheUserPicked() throws Exception {
        PluginsPage page = PluginsPage.open();
        File doc = write("plan.doc", 300);
        write("other.txt", 10);

        // maxFileSize 1000 admits the 300-byte plan.doc; other.txt is written too but never
        // pressed, so only the pressed file comes back.
        String id = page.send("CMPOfflineFilesPlugin", "getLocalOfflineFiles", "[{\"maxFileSize\":1000,\"name\":\"Docs\"}]");
        FileSelectActivity list = openList(page, id);
        press(list, "plan.doc");
        // Once a file is picked, ensure closes the list, and the finishing check shows it is
        // leaving before handBack reads its result.
        list.findViewById(R.id.ensure).performClick();
        assertTrue(list.isFinishing());
        handBack(page, list);

        String answer = page.answer(id);
        assertTrue(answer, answer.startsWith("S{"));
        JSONObject result = new JSONObject(answer.substring(1));
        JSONArray files = result.getJSONArray("files");
        assertEquals(1, files.length());
        assertEquals(doc.getAbsolutePath(), files.getJSONObject(0).getString("filepath"));
        assertEquals(300, files.getJSONObject(0).getLong("fileSize"));
        // type is the picked file's extension.
        assertEquals("doc", files.getJSONObject(0).getString("type"));
    }

    @Test
    public void pageGetsNoMoreThanTenPickedFiles() throws Exception {
        PluginsPage page = PluginsPage.open();
        // i runs from 0 to 10 inclusive, which makes eleven files, one more than the limit.
        for (int i = 0; i <= 10; i++) {
            write("part" + i + ".txt", 10);
        }

        String id = page.send("CMPOfflineFilesPlugin", "getLocalOfflineFiles", "[{\"maxFileSize\":1000}]");
        FileSelectActivity list = openList(page, id);
        for (int i = 0; i <= 10; i++) {
            press(list, "part" + i + ".txt");
        }
        // The eleventh press is refused with the limit toast and not added, so ten files come
        // back.
        assertEquals("最多选择10个文件", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.ensure).performClick();
        handBack(page, list);

        String answer = page.answer(id);
        assertEquals(10, new JSONObject(answer.substring(1)).getJSONArray("files").length());
    }

    @Test
    public void tooLargeFileIsRefusedAndLeavingWithoutPickingAnswersCancel() throws Exception {
        PluginsPage page = PluginsPage.open();
        // 2000 bytes is over the 1000-byte limit, so pressing the file shows the size toast
        // instead of picking it.
        write("big.pdf", 2000);

        String id = page.send("CMPOfflineFilesPlugin", "getLocalOfflineFiles", "[{\"maxFileSize\":1000}]");
        FileSelectActivity list = openList(page, id);
        press(list, "big.pdf");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("请您上传小于"));
        list.findViewById(R.id.ensure).performClick();
        // With nothing picked, ensure leaves the list open; only back closes it, and that answers
        // the call with the code "21002" as a string.
        assertFalse(list.isFinishing());
        list.onBackPressed();
        handBack(page, list);

        String answer = page.answer(id);
        assertEquals("21002", new JSONObject(answer.substring(1)).getString("code"));
    }

    @Test
    public void offlineFilesModuleOpensTheFileTheUserPresses() throws Exception {
        PluginsPage page = PluginsPage.open();
        File photo = write("trip.jpg", 100);

        page.send("CMPOfflineFilesPlugin", "openOfflineFilesModule", "[{\"name\":\"Offline\"}]");
        PluginsPage.idle();
        // openOfflineFilesModule starts the list with a plain start, not for a result, and the
        // list then shows no ensure button.
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        FileSelectActivity list = show(started);
        assertEquals(View.GONE, list.findViewById(R.id.ensure).getVisibility());
        press(list, "trip.jpg");

        // Pressing a picture opens it at once: the started intent carries the gallery action and
        // has the picture's file URL as the first entry of urls.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("com.rentedex.touchgallery", open.getAction());
        assertEquals("file://" + photo.getAbsolutePath(), open.getStringArrayExtra("urls")[0]);
    }
}
