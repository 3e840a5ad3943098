/*
 * Runs login-based flows against the local server that StartPathTest starts before each test and
 * stops after it. The StartPathTest instance supplies the login and main-screen helpers, and its
 * static waitFor, texts and idle do the polling. Each test logs in the stock user and waits until
 * the chat client is connected and its login setup has finished. It then checks either the
 * contacts and search, a group chat and the shell page mapping, or red packets. Teardown waits
 * until the offline contacts upload flag has cleared, so the server is not stopped while that
 * service is still working.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import com.rentedex.cmp.speech.domain.controller.SpeechOfficeServerTest;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.plugins.uc.ImChatPluginTest;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactSearchActivity;
import com.rentedex.redpacket.RedPacketMessage;
import com.rentedex.redpacket.RedPacketUtil;
import com.rentedex.rongyun.activity.ConversationActivity;
import com.rentedex.rongyun.activity.ImConversationMessagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs about people after zhangsan logs in to the office server replacement with its stock
 * data: the chat connects, the offline contacts download and list by department, the contact
 * search finds colleagues, a group chat counts its members, a chat's red packets reach the payment
 * service, and a page of the shell package that the native code opens maps to its file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficePeopleJobsTest {
    /**
     * One server-and-login helper per test instance.
     */
    private final StartPathTest start = new StartPathTest();

    @Before
    public void startServer() throws Exception {
        // The chat client of a new process is not connected.
        RongIMClient.getInstance().logout();
        start.startServer();
    }

    /** Waits until this login's chat is connected and its setup, red packets among it, is done. */
    private static void waitForChat() throws Exception {
        // A connected status alone is not enough: isLoginUc stays set while the login's chat
        // setup, red packets included, is still running.
        StartPathTest.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED && !CMPBackgroundRequestsManager.isLoginUc.get());
    }

    @After
    public void stopServer() throws Exception {
        StartPathTest.waitFor(() -> !OffContactService.isUploading.get());
        start.stopServer();
    }

    @Test
    public void afterLoginChatConnectsContactsDownloadByDepartmentAndSearchFindsColleagues() throws Exception {
        start.openMain();
        waitForChat();
        // The chat user id is the logged-in member's id from the stock data.
        assertEquals("-5001", RongIMClient.getInstance().getCurrentUserId());

        // The main screen starts the offline contacts service; it runs as the system runs it.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services but does not run them. The loop drains the recorded
        // queue, since each call removes the intent it returns, until OffContactService's intent
        // turns up.
        Intent[] service = new Intent[1];
        StartPathTest.waitFor(() -> {
            while ((service[0] = shadowOf(app).getNextStartedService()) != null) {
                if (OffContactService.class.getName().equals(service[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        // The service is created and started by hand with the recorded intent, with flags 0 and
        // start id 1.
        Robolectric.buildService(OffContactService.class, service[0]).create().startCommand(0, 1);
        // The download counts as done once the upload flag has cleared, member -5003 is stored,
        // and the fixture's frequent contacts are stored.
        StartPathTest.waitFor(() -> !OffContactService.isUploading.get() && CMPOfflineContactManager.getMemberByID("-5003") != null
                && SpeechOfficeServerTest.frequentContactsStored());
        CMPOfflineContactManager contacts = new CMPOfflineContactManager(app);
        // Departments of the logged-in user's account, in the order the manager returns them.
        List<?> departments = (List<?>) contacts.getDepartmentList(CMPUserInfoManager.getUserInfo().getAccountID()).get("list");
        assertEquals("研发部", ((Map<?, ?>) departments.get(0)).get("name"));
        assertEquals("市场部", ((Map<?, ?>) departments.get(1)).get("name"));
        // total is read through Number, because the map holds it as an Object. Department -7001
        // has two members.
        assertEquals(2.0, ((Number) contacts.getDepartmentMemberList("", "-7001", 0).get("total")).doubleValue(), 0);
        assertEquals("13800000003", CMPOfflineContactManager.getMemberByID("-5003").getMobilePhone());

        // The search screen as the contacts screen opens it.
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class,
                new Intent(app, ContactSearchActivity.class)).setup().get();
        // Matches show in list_search_view; when nothing matches, the ll_empty view shows instead.
        View list = search.findViewById(R.id.list_search_view);
        EditText key = search.findViewById(R.id.et_search_input);
        key.setText("李四");
        // The search answers after the text changes, so the test polls the texts under the list.
        StartPathTest.waitFor(() -> StartPathTest.texts(list).contains("李四"));
        assertTrue(StartPathTest.texts(list).contains("工程师"));
        key.setText("nobody");
        // A key with no match hides the result list and shows the empty view.
        StartPathTest.waitFor(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aGroupChatCountsItsMembersAndTheShellsPagesMapToTheirFiles() throws Exception {
        start.loginAsZhangsan();
        waitForChat();
        ImChatPluginTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/conversation/group?targetId=-6002&title=All")));
        // The red packet helper must report three members for this group.
        StartPathTest.waitFor(() -> RedPacketUtil.getInstance().getGroupNum() == 3);

        UrlInterceptParserUtil.clear();

        StartPathTest.waitFor(() -> {
            try {
                return new File(UrlInterceptParserUtil.ReplaceLoadUrl("http://cmp/v/page/cmp-transfer-page.html").substring("file://".length())).isFile();
            } catch (Exception notYet) {
                return false;
            }
        });
        String config = UrlInterceptParserUtil.ReplaceLoadUrl("http://cmp/v1.0.0/cmp-native-config.json").substring("file://".length());
        assertTrue(config, new File(config).isFile());
    }

    @Test
    public void aChatsRedPacketsAreSentAndOpenedThroughThePaymentServiceWhichAnswersUnpaid() throws Exception {
        // a new process holds no red-packet token of an earlier login
        RedPacketUtil.clearInstance();
        start.loginAsZhangsan();
        waitForChat();
        ConversationActivity chat = ImChatPluginTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=-5002&title=李四")));
        // Tapping the chat's red packet plugin reaches the payment service, which answers unpaid,
        // and the app shows that as a toast.
        ImConversationMessagesTest.plugin(chat, R.string.redpacket).performClick();
        assertEquals("payment unavailable", ShadowToast.getTextOfLatestToast());

        RedPacketMessage packet = new RedPacketMessage("恭喜发财");
        // A packet id that the payment service does not know, with extra naming -5002 as the
        // sender.
        packet.setRedPackjetId("rp-1");
        packet.setExtra("{\"userId\":\"-5002\",\"userName\":\"李四\"}");
        // The packet arrives as a received message in the private conversation with -5002. It is
        // stored first and then delivered, so it is both in the local store and passed to
        // listeners.
        Message arrived = Message.obtain("-5002", Conversation.ConversationType.PRIVATE, packet);
        arrived.setMessageDirection(Message.MessageDirection.RECEIVE);
        RongIMClient.getInstance().deliver(RongIMClient.getInstance().store(arrived));
        // Gives the chat list time to pick up the new message.
        StartPathTest.idle(200);
        ListView list = chat.findViewById(R.id.rc_list);
        // The first row is built straight from the adapter. The first child of its content view is
        // the packet bubble, and clicking it opens the packet.
        View row = list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0).performClick();
        StartPathTest.idle(200);
        // the service finds no such packet; the app marks it taken
        assertEquals(1, new JSONObject(arrived.getExtra()).getInt("redPacketState"));
    }
}
