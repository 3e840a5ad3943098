package com.rentedex.rongyun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.plugins.file.ui.FileSelectActivity;
import com.rentedex.cmp.plugins.file.ui.FileSelectFragment;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.uc.ImChatPluginTest;
import com.rentedex.cmp.plugins.uc.ImServer;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImConversationMessagesTest {
    private ImServer server;
    private PluginsPage page;
    private ConversationActivity chat;
    private ListView list;

    /** Logged in with chat and red packets. */
    @Before
    public void loggedIn() throws Exception {
        server = new ImServer();
        page = ImChatPluginTest.logIn(server);
    }

    /** Opens a conversation as RongIM opens it. */
    private void open(String type, String targetId, String title) throws Exception {
        chat = ImChatPluginTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + page.activity.getPackageName()
                + "/conversation/" + type + "?targetId=" + targetId + "&title=" + title)));
        list = chat.findViewById(R.id.rc_list);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The content view the message's provider drew in the row at position. */
    private View row(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
    }

    @Test
    public void aPaidRedPacketAndAPickedDocumentAreSentAndDrawnByTheirProviders() throws Exception {
        open("private", "u6", "Qian");
        // The red-packet service hands back a paid envelope (the stand-in never pays; a test may).
        chat.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("envelopesID", "e1")
                .putExtra("envelopeMessage", "Happy new year").putExtra("envelopeType", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add("{\"type\":\"collaboration\",\"subject\":\"Budget 2027\",\"startMemberName\":\"Li\",\"createDate\":\"2026-12-01\"}");
        chat.onActivityResult(5, Activity.RESULT_OK, new Intent().putStringArrayListExtra("gotoParam", picked));
        PluginsPage.idle();

        assertEquals(2, list.getAdapter().getCount());
        View packet = row(0);
        assertEquals("Happy new year", ((TextView) packet.findViewById(R.id.redpacket_message)).getText().toString());
        assertEquals(chat.getString(R.string.redpacket_check), ((TextView) packet.findViewById(R.id.redpacket_status)).getText().toString());
        View doc = row(1);
        assertEquals(chat.getString(R.string.assdoc_collaboration), ((TextView) doc.findViewById(R.id.message_assdoc_type)).getText().toString());
        assertEquals("Budget 2027", ((TextView) doc.findViewById(R.id.message_assdoc_title)).getText().toString());
        assertEquals("Li", ((TextView) doc.findViewById(R.id.message_assdoc_sender)).getText().toString());
    }

    @Test
    public void aGroupsFileRightsOfferTheFilePluginButRefuseOpeningFiles() throws Exception {
        open("group", "g1", "Team");
        ViewGroup plugins = chat.findViewById(R.id.rc_plugin_layout);
        Button files = null;
        long end = System.currentTimeMillis() + 10000;
        while (files == null && System.currentTimeMillis() < end) {
            PluginsPage.idle();
            Thread.sleep(20);
            Button first = (Button) plugins.getChildAt(0);
            if (chat.getString(R.string.rc_plugins_files).equals(first.getText().toString())) {
                files = first;
            }
        }
        files.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FileSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        File plan = new File(chat.getFilesDir(), "plan.docx");
        FileOutputStream out = new FileOutputStream(plan);
        out.write(new byte[] {1, 2, 3});
        out.close();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(plan.getAbsolutePath());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FileSelectFragment.C_sFileSelect_RESULT_Paths, paths));
        PluginsPage.idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("plan.docx", ((FileMessage) ((UIMessage) list.getAdapter().getItem(0)).getContent()).getName());
        row(0).performClick();
        PluginsPage.idle();
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.zx_no_promiss), refused.getContentView().getText().toString());
    }

    @Test
    public void aRenameNoticeFromTheServerRetitlesTheOpenGroupChatAndShowsInIt() throws Exception {
        open("group", "g2", "Team");
        GroupNotificationMessage notice = GroupNotificationMessage.obtain("u9", "Rename", null, "Zhao renamed the group");
        notice.setExtra("{\"groupName\":\"Q4 Team\"}");
        Message arrived = Message.obtain("g2", Conversation.ConversationType.GROUP, notice);
        arrived.setMessageDirection(Message.MessageDirection.RECEIVE);
        RongIMClient.getInstance().deliver(RongIMClient.getInstance().store(arrived));
        PluginsPage.idle();

        assertEquals("Q4 Team", ((TextView) chat.findViewById(R.id.action_title)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zhao renamed the group", ((TextView) row(0)).getText().toString());
    }
}
