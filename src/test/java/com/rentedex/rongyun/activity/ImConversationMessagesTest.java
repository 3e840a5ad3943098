package com.rentedex.rongyun.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.uc.ImChatPluginTest;
import com.rentedex.cmp.plugins.uc.ImServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImConversationMessagesTest {
    private ImServer server;
    private ConversationActivity chat;
    private ListView list;

    /** Logged in with chat and red packets; the private chat with u6 (Qian) open as RongIM opens it. */
    @Before
    public void chatOpen() throws Exception {
        server = new ImServer();
        PluginsPage page = ImChatPluginTest.logIn(server);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + page.activity.getPackageName() + "/conversation/private?targetId=u6&title=Qian"));
        chat = ImChatPluginTest.open(open);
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
}
