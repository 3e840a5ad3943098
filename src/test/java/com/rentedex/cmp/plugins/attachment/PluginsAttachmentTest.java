/*
 * Tests the attachment plugin against a local PluginsServer that serves fixed text. A helper opens
 * a page and saves a server and a logged-in user. The tests then open a file in the preview screen
 * and download it there, and read or download attachments into the attachment folder. They check
 * that a second read or download makes no request and that an OFD file with no reader brings up a
 * dialog. They also check that an encrypted file is stored at its plaintext length and that a
 * failed download keeps the earlier file. Empty paths and missing files give error codes.
 */
package com.rentedex.cmp.plugins.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.download.activity.CMPFilePreviewActivity;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsAttachmentTest {

    @After
    public void tearDown() {
        // The saved server is static and shared, so it is cleared after each test.
        ServerInfoManager.resetServerInfo();
    }

    /** A page of a logged-in user. */
    private static PluginsPage page() {
        // The page is opened first; the server and user are saved after it, and the plugin calls
        // below come later still.
        PluginsPage page = PluginsPage.open();
        ServerInfo server = new ServerInfo();
        server.setServerID("att1");
        server.setServerurl("http://127.0.0.1:1/mobile_portal");
        server.setpKey("att1_http://127.0.0.1:1");
        server.setServerVersion("3.1.0");
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("att1");
        user.setUserID("u1");
        user.setAccountID("a1");
        CMPUserInfoManager.setUserInfo(user);
        return page;
    }

    @Test
    public void pageOpensAnAttachmentWhichTheUserDownloadsAndCanThenOpen() throws Exception {
        PluginsServer server = new PluginsServer("minutes of the meeting");
        try {
            PluginsPage page = page();
            String url = server.url("/files/minutes.txt");
            // send rather than call, because the page is not waited on; the started preview
            // activity is what gets checked.
            page.send("AttachmentPlugin", "openFile",
                    "[{\"path\":\"" + url + "\",\"url\":\"" + url + "\",\"fileId\":\"f1\",\"fileName\":\"minutes.txt\",\"fileSize\":\"22\"}]");
            Intent started = shadowOf(page.activity).getNextStartedActivity();
            assertEquals(CMPFilePreviewActivity.class.getName(), started.getComponent().getClassName());

            // The preview is built from the very intent the page started, as the system would do.
            CMPFilePreviewActivity preview = Robolectric.buildActivity(CMPFilePreviewActivity.class, started).setup().get();
            assertEquals("minutes.txt", ((TextView) preview.findViewById(R.id.rc_ac_tv_file_name)).getText().toString());
            Button button = preview.findViewById(R.id.rc_ac_btn_download_button);
            assertEquals(preview.getString(R.string.rc_ac_file_preview_begin_download), button.getText().toString());

            // The download finishes after the click returns, so the loop waits up to ten seconds
            // for the button to switch to the open-file label.
            button.performClick();
            String open = preview.getString(R.string.rc_ac_file_download_open_file_btn);
            long end = System.currentTimeMillis() + 10000;
            while (!open.equals(button.getText().toString())) {
                assertTrue("not downloaded", System.currentTimeMillis() < end);
                PluginsPage.idle();
                Thread.sleep(20);
            }
            assertEquals("/files/minutes.txt", server.pathAndQuery);
            // The download lands in the attachment folder under the given file name.
            File saved = new File(FilePathUtils.getAttachment(preview), "minutes.txt");
            assertEquals("minutes of the meeting", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageReadsAnAttachmentFetchingItOnlyTheFirstTime() throws Exception {
        // External storage is reported as mounted for the read and download tests that check saved
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PluginsServer server = new PluginsServer("agenda");
        try {
            PluginsPage page = page();
            String read = "[{\"path\":\"" + server.url("/files/agenda.txt") + "\",\"filename\":\"agenda.txt\",\"extData\":{\"fileId\":\"f2\"}}]";

            // no app on this device shows text: the user is told so
            assertEquals("SsOK", page.call("AttachmentPlugin", "readAttachment", read));
            // The first read requests the file from the server.
            assertEquals("/files/agenda.txt", server.pathAndQuery);
            assertEquals(page.activity.getString(R.string.app_not_found_error), ShadowToast.getTextOfLatestToast());
            File saved = new File(FilePathUtils.getAttachment(page.activity), "agenda.txt");
            assertEquals("agenda", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

            // Clearing the recorded path lets the next check see whether any request was made;
            // null afterwards means the saved file was reused.
            server.pathAndQuery = null;
            assertEquals("SsOK", page.call("AttachmentPlugin", "readAttachment", read));
            assertEquals(null, server.pathAndQuery);
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageDownloadsAnAttachmentAndIsAnsweredAgainOnceItIsThere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PluginsServer server = new PluginsServer("budget");
        try {
            PluginsPage page = page();
            String download = "[{\"path\":\"" + server.url("/files/budget.txt") + "\",\"filename\":\"budget.txt\",\"extData\":{\"fileId\":\"f4\"}}]";

            assertEquals("SsOK", page.call("AttachmentPlugin", "downloadFile", download));
            File saved = new File(FilePathUtils.getAttachment(page.activity), "budget.txt");
            assertEquals("budget", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

            // Same check as for reading: the second download of an existing file makes no request.
            server.pathAndQuery = null;
            assertEquals("SsOK", page.call("AttachmentPlugin", "downloadFile", download));
            assertEquals(null, server.pathAndQuery);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anOfdAttachmentWithNoReaderInstalledOffersToGetOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With checkActivities on, Robolectric throws for an intent no activity handles, so no OFD
        // reader is installed; it is application-wide and is switched off again in finally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PluginsServer server = new PluginsServer("ofd");
        try {
            PluginsPage page = page();
            // send, because this call is expected to stay unanswered while the dialog is up.
            String id = page.send("AttachmentPlugin", "readAttachment",
                    "[{\"path\":\"" + server.url("/files/report.ofd") + "\",\"filename\":\"report.ofd\",\"extData\":{\"fileId\":\"f3\"}}]");
            long end = System.currentTimeMillis() + 10000;
            while (ShadowAlertDialog.getLatestAlertDialog() == null) {
                assertTrue("no dialog", System.currentTimeMillis() < end);
                PluginsPage.idle();
                Thread.sleep(20);
            }
            assertEquals("请下载相应OFD应用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The page has had no answer while the dialog is offered.
            assertFalse(page.answered(id));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            server.stop();
        }
    }

    @Test
    public void anEncryptedAttachmentIsStoredWithItsOwnBytesOnly() throws Exception {
        PluginsServer server = new PluginsServer("agenda");
        try {
            PluginsPage page = page();
            UserInfo user = CMPUserInfoManager.getUserInfo();
            // The user record is changed and saved again before the download, so isEncryption is
            // not the only difference from the plain downloads above.
            user.setUserID("-7102348596");
            CMPUserInfoManager.setUserInfo(user);
            page.call("AttachmentPlugin", "downloadFile", "[{\"path\":\"" + server.url("/files/agenda.txt")
                    + "\",\"filename\":\"agenda.txt\",\"extData\":{\"fileId\":\"f4\",\"isEncryption\":true}}]");

            // The copy with the .decrypted suffix has the plaintext length, six bytes for
            // "agenda".
            File saved = new File(FilePathUtils.getAttachment(page.activity), "agenda.txt.decrypted");
            assertEquals("agenda".length(), saved.length());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadThatFailsKeepsTheEarlierFileOfTheSameName() throws Exception {
        PluginsServer server = new PluginsServer("first plan");
        try {
            PluginsPage page = page();
            String done = page.call("AttachmentPlugin", "downloadFile",
                    "[{\"path\":\"" + server.url("/files/plan.txt") + "\",\"filename\":\"plan.txt\",\"extData\":{\"fileId\":\"f5\"}}]");
            assertEquals(done, 'S', done.charAt(0));
            File saved = new File(FilePathUtils.getAttachment(page.activity), "plan.txt");
            assertEquals("first plan", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

            // another attachment of that name, from an office that does not answer
            String answer = page.call("AttachmentPlugin", "downloadFile",
                    "[{\"path\":\"http://127.0.0.1:1/files/plan.txt\",\"filename\":\"plan.txt\",\"extData\":{\"fileId\":\"f6\"}}]");
            assertEquals(answer, 'F', answer.charAt(0));
            assertEquals("first plan", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAttachmentWithoutAPathOrWithAMissingFileIsAnError() throws Exception {
        PluginsPage page = page();

        // An empty path gives 17001 and a path to a file that does not exist gives 17003.
        assertEquals(17001, error(page.call("AttachmentPlugin", "readAttachment", "[{\"path\":\"\"}]")));
        assertEquals(17003, error(page.call("AttachmentPlugin", "readAttachment", "[{\"path\":\"/no/such/minutes.doc\"}]")));
    }

    /**
     * Checks that the answer is a failure, showing the answer if it is not, and returns the code
     * from the JSON after the status letter.
     */
    private static int error(String answer) throws Exception {
        assertEquals(answer, 'F', answer.charAt(0));
        return new JSONObject(answer.substring(1)).getInt("code");
    }
}
