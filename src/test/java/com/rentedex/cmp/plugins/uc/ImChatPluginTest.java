/*
 * Drives the chat plugin through a page opened against a local ImServer. Setup chooses the server,
 * saves a login through the server plugin and polls until the user's chat type reads "rong". Each
 * test then calls a plugin method by name and checks both the string answer and the screens the
 * page activity started. Conversation screens are built with Robolectric from those intents, and
 * messages are typed and sent through the screen's own edit box and send toggle. Every test gets a
 * new server, which stop() shuts down afterwards. The helpers logIn, open and send are public and
 * static so other tests can reuse them.
 */
package com.rentedex.cmp.plugins.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.rongyun.activity.ConversationActivity;

import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.rongyun.activity.ContactForwardActivity;
import com.rentedex.rongyun.message.ForwarderMessage;
import com.rentedex.rongyun.utile.ContactForwardUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImChatPluginTest {
    /**
     * Holds a new server on a free port for each test; the saved server address and login URL
     * point at it.
     */
    private ImServer server;
    private PluginsPage page;

    /** A page of a server whose chat is RongCloud with red packets, after the login page saved its result. */
    @Before
    public void loggedIn() throws Exception {
        server = new ImServer();
        // Must run after the server exists, because logIn writes this server's URLs into the
        // stored server info and the login result.
        page = logIn(server);
    }

    /** Chooses the server, saves the login of u1 (Li) as the login page does and waits for the chat's start. */
    public static PluginsPage logIn(ImServer server) throws Exception {
        PluginsPage page = PluginsPage.open();
        // The web view here never reports the page loaded: its load timeout must not fire into a later test.
        page.activity.getAppView().stopLoading();
        // The server info is stored before saveLoginResult, so the chat start that follows the
        // login works against this server and its configuration.
        ServerInfo info = new ServerInfo();
        info.setServerID("s1");
        info.setServerurl(server.url("/mobile_portal"));
        info.setServerVersion("3.1.0");
        ServerInfoManager.setServerInfo(info);
        assertEquals("SsOK", page.call("CMPServerPlugin", "saveLoginResult",
                "[{\"userID\":\"u1\",\"userName\":\"Li\",\"loginName\":\"li\",\"userPassword\":\"pw\",\"jsessionId\":\"j1\",\"loginUrl\":\"" + server.url("/mobile_portal") + "\"}]"));
        // Polls for at most 10 seconds, idling the main looper every 20 ms so the login's posted
        // callbacks can run. On timeout it returns without failing, and the later assertions on
        // the chat fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (!"rong".equals(CMPUserInfoManager.getUcType()) && System.currentTimeMillis() < end) {
            PluginsPage.idle();
            Thread.sleep(20);
        }
        return page;
    }

    @After
    public void stop() {
        // Frees the port; the next test starts its own server.
        server.stop();
    }

    /** The page opens a private chat; the conversation screen is shown. */
    private ConversationActivity openChat(String targetId, String title) throws Exception {
        // A successful startChat answers "SsOK", and the shadow of the page activity records the
        // intent it started.
        assertEquals("SsOK", page.call("CMPChatPlugin", "startChat",
                "[{\"type\":\"private\",\"targetId\":\"" + targetId + "\",\"title\":\"" + title + "\"}]"));
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull(intent);
        // Resolving through the package manager matches the target whether or not the intent names
        // its component directly.
        assertEquals(ConversationActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(intent);
    }

    /** Shows the conversation screen; it drops a second opening within a second, as a user cannot open it so fast. */
    public static ConversationActivity open(Intent intent) throws InterruptedException {
        Thread.sleep(1000);
        // setup() takes the screen through create, start and resume, and the idle runs the work
        // those steps posted.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        PluginsPage.idle();
        return chat;
    }

    public static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        // The idle lets the send finish before callers read the message list.
        chat.findViewById(R.id.rc_send_toggle).performClick();
        PluginsPage.idle();
    }

    @Test
    public void startChatOpensTheConversationWhereATypedMessageIsSentAndShown() throws Exception {
        ConversationActivity chat = openChat("u2", "Wang");
        assertEquals("Wang", ((TextView) chat.findViewById(R.id.action_title)).getText().toString());

        // Two trailing spaces are typed while "hello" is expected below, so the text is trimmed
        // before it is sent.
        send(chat, "hello  ");
        ListView list = chat.findViewById(R.id.rc_list);
        assertEquals(1, list.getAdapter().getCount());
        UIMessage sent = (UIMessage) list.getAdapter().getItem(0);
        assertEquals("hello", ((TextMessage) sent.getContent()).getContent());
        // The extra JSON carries the receiver's id and name, taken from the startChat target and
        // title.
        JSONObject extra = new JSONObject(((TextMessage) sent.getContent()).getExtra());
        assertEquals("u2", extra.getString("toId"));
        assertEquals("Wang", extra.getString("toName"));
        // Builds the first row with no view to recycle; the first child of its content area holds
        // the shown text.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello", ((TextView) ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void forwardMessageSendsItWithTheRemarkToTheRecentConversationPicked() throws Exception {
        // Sending first makes u3 a recent conversation, so it appears in the forward picker's
        // list.
        send(openChat("u3", "Zhao"), "hello");
        // page.send returns a call id without waiting; page.answer(forward) reads the answer
        // later, once the contact has been picked.
        String forward = page.send("CMPChatPlugin", "forwardMessage",
                "[{\"title\":\"Weekly report\",\"content\":\"Sales rose\",\"type\":\"doc\",\"appId\":\"1\"}]");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ContactForwardActivity.class.getName(), intent.getComponent().getClassName());
        ContactForwardActivity picker = Robolectric.buildActivity(ContactForwardActivity.class, intent).setup().get();
        ListView contacts = picker.findViewById(R.id.contact_forward_list);
        // Position 1 is expected to be the conversation with u3, which the name check on the next
        // line confirms.
        View zhao = contacts.getAdapter().getView(1, null, contacts);
        assertEquals("Zhao", ((TextView) zhao.findViewById(R.id.item_contact_forward_name)).getText().toString());
        zhao.performClick();
        // Clicking the row opens a confirm dialog that shows the forwarded content and a remark
        // field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sales rose", ((TextView) dialog.findViewById(R.id.dialog_contact_forward_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_contact_forward_remark)).setText("see this");
        // Confirming sends the card and the remark, answers the pending forward call with "SsOK"
        // and finishes the picker.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("SsOK", page.answer(forward));
        assertTrue(picker.isFinishing());

        final List<Message> latest = new ArrayList<>();
        // Reads the three newest messages with u3. The remark is expected at index 0 and the card
        // at index 1, so the remark arrives after the card. The checks below rely on the callback
        // having filled the list by then.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "u3", 3, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                latest.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertEquals("see this", ((TextMessage) latest.get(0).getContent()).getContent());
        ForwarderMessage forwarded = (ForwarderMessage) latest.get(1).getContent();
        assertEquals("Weekly report", forwarded.getTitle());
        // The forwarded card carries u3 as its receiver in its extra JSON.
        assertEquals("u3", new JSONObject(forwarded.getExtra()).getString("toId"));
    }

    @Test
    public void aMessageTypedInTheChatAfterAForwardFromAboveItGoesToThatChat() throws Exception {
        // The chat with u3 only makes u3 a recent contact. The u2 screen is then built through a
        // controller so the test can drive its lifecycle.
        send(openChat("u3", "Zhao"), "hello");
        assertEquals("SsOK", page.call("CMPChatPlugin", "startChat", "[{\"type\":\"private\",\"targetId\":\"u2\",\"title\":\"Wang\"}]"));
        // Keeps the same one-second gap that open() uses before showing a conversation.
        Thread.sleep(1000);
        ActivityController<ConversationActivity> wang = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup();
        PluginsPage.idle();

        // a page opened from the chat forwards a card to Zhao
        wang.pause();
        // The forward is started while the u2 screen is paused, as it is when another page is
        // shown above it.
        page.send("CMPChatPlugin", "forwardMessage", "[{\"title\":\"Weekly report\",\"content\":\"Sales rose\"}]");
        ActivityController<ContactForwardActivity> picker = Robolectric.buildActivity(ContactForwardActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup();
        ListView contacts = picker.get().findViewById(R.id.contact_forward_list);
        contacts.getAdapter().getView(1, null, contacts).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(picker.get().isFinishing());
        // Mimics the return from the picker: the picker pauses, the u2 screen resumes, and only
        // then is the picker destroyed.
        picker.pause();
        wang.resume();
        picker.stop().destroy();

        // The text typed on the u2 screen after the forward must still go to u2, not to u3, which
        // was picked in the forward.
        send(wang.get(), "back to you");
        ListView list = wang.get().findViewById(R.id.rc_list);
        // The newest message is the last item of the adapter.
        UIMessage sent = (UIMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("u2", new JSONObject(((TextMessage) sent.getContent()).getExtra()).getString("toId"));
    }

    @Test
    public void theServersWalletTokenAuthorisesTheWalletAndOffersRedPacketsThatThePaymentServiceRefuses() throws Exception {
        // The wallet status is checked right after the login, whose server configuration carries
        // the jrmf partner id and token.
        assertEquals("Sn1", page.call("CMPWalletPlugin", "walletAuthorizationStatus", "[]"));
        ConversationActivity chat = openChat("u4", "Sun");
        ViewGroup plugins = chat.findViewById(R.id.rc_plugin_layout);
        Button redPacket = null;
        // Finds the red packet button by its label among the plugin panel's children. Every child
        // is cast to Button, and the last matching child wins.
        for (int i = 0; i < plugins.getChildCount(); i++) {
            if (chat.getString(R.string.redpacket).equals(((Button) plugins.getChildAt(i)).getText().toString())) {
                redPacket = (Button) plugins.getChildAt(i);
            }
        }
        redPacket.performClick();
        // The toast holds the payment service's refusal text.
        assertEquals("payment unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheContactListCancelsTheForwardAndSendsNothing() throws Exception {
        String forward = page.send("CMPChatPlugin", "forwardMessage", "[{\"title\":\"Notice\",\"content\":\"Closed on Friday\"}]");
        ContactForwardActivity picker = Robolectric.buildActivity(ContactForwardActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        // Back on the picker cancels the forward: the pending call answers "Fscancel", the picker
        // finishes and ContactForwardUtil leaves forward mode.
        picker.onBackPressed();
        assertEquals("Fscancel", page.answer(forward));
        assertTrue(picker.isFinishing());
        assertFalse(ContactForwardUtil.getInstance().isForward());
    }

    @Test
    public void startGroupChatOpensTheGroupAndAnswersThePage() throws Exception {
        // A group chat opens the same conversation screen as a private chat.
        assertEquals("SsOK", page.call("CMPChatPlugin", "startGroupChat", "[{\"targetGroupId\":\"g1\",\"title\":\"Team\"}]"));
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void chatSettingsReadBackAsThePageSetThemAndTheConfigurationHidesTokenAndKey() throws Exception {
        // The alert status set here is read back below. The top status was never set, so it reads
        // "0".
        assertEquals("Sstrue", page.call("CMPChatPlugin", "setChatAlertStatus", "[{\"type\":\"private\",\"targetId\":\"u7\",\"alertStatus\":\"1\"}]"));
        // Answers start with a status letter, and the JSON that follows it is parsed after
        // dropping that first character.
        JSONObject settings = new JSONObject(page.call("CMPChatPlugin", "getChatSettings", "[{\"type\":\"private\",\"targetId\":\"u7\"}]").substring(1));
        assertEquals("1", settings.getString("alertStatus"));
        assertEquals("0", settings.getString("topStatus"));

        // The configuration returns the server's values, such as the channel and partner id, but
        // not the token or the app key.
        JSONObject config = new JSONObject(page.call("CMPChatPlugin", "getRongConfig", "[]").substring(1));
        assertEquals("rong", config.getString("ucChannel"));
        assertEquals("p1", config.getString("jrmf_partnerid"));
        assertFalse(config.has("token"));
        assertFalse(config.has("ucRongAppKey"));
    }

    @Test
    public void logoutChatDisconnectsTheChatAndLeadsToTheLoginScreen() throws Exception {
        // Logging out disconnects the chat, starts LoadActivity with toLogin set to true and
        // leaves an empty saved password.
        assertEquals("SsOK", page.call("CMPChatPlugin", "logoutChat", "[]"));
        assertFalse(RongyunManager.getInstance().isRongConnection());
        Intent login = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("toLogin", false));
        assertEquals("", CMPUserInfoManager.getUserInfo().getUserPassword());
    }
}
