/*
 * Walks a user through the group message list. First a dismissed-group conversation is handed to
 * Rongtest.handerGroupMessage. Then the first conversation list from ConversationInfoManager is
 * read through its callback, and a tap on the entry with id "-2" has to start
 * GroupMessageActivity. That screen must show exactly the one notice and then empty after the
 * delete is confirmed. A second test stores a removal notice for another member and checks that
 * the group conversation survives handling. Every test gets its own Realm file and fresh server,
 * user and conversation state from setUp.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.ui.main.conversation.dao.Rongtest;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.rongyun.RongyunManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;

/**
 * The group message list as a user reaches it: a group is dismissed, its notice lands in the
 * messages tab's "group messages" entry, a tap on that entry opens the list showing the notice,
 * and the delete button clears the list after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensGroupMessageTest {
    /**
     * Counts setUp calls so that each test writes to a new Realm file and a server ID no earlier
     * test used, for example "screens-group1.realm" with server "group1" for the first test.
     */
    private static int run;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        // The file name carries the incremented counter, so rows stored by an earlier test in the
        // same JVM are not read back here.
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-group" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        ServerInfo server = new ServerInfo();
        // The user below is given the same server ID, so the current user belongs to the server
        // that was just set.
        server.setServerID("group" + run);
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        server.setpKey("group" + run);
        server.setServerVersion("2.5.0");
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("group" + run);
        user.setUserID("u1");
        CMPUserInfoManager.setUserInfo(user);
        // Dropping the conversation store configuration and the manager instance makes both
        // rebuild for this test's server and user instead of reusing the last test's.
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoManager.resetInstance();
        // The Rongyun client is started before any test passes messages or conversations through
        // it.
        RongyunManager.getInstance().init(RuntimeEnvironment.getApplication(), "app-key");
    }

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
        // as at logout: the next account's conversations come from its own store
        ConversationRealmUtile.clearConversationRealmConfiguration();
        // The manager is reset after its store configuration is cleared, so a later instance
        // cannot hold on to this test's store.
        ConversationInfoManager.resetInstance();
    }

    @Test
    public void dismissedGroupNoticeIsListedFromTheMessagesEntryAndCleared() {
        Conversation dismissed = new Conversation();
        dismissed.setConversationType(Conversation.ConversationType.GROUP);
        dismissed.setTargetId("g1");
        dismissed.setSentTime(System.currentTimeMillis());
        // The latest message carries a group notification with the "Dismiss" operation, and its
        // text is what the list row must show later.
        dismissed.setLatestMessageId(7);
        dismissed.setLatestMessage(GroupNotificationMessage.obtain("u2", "Dismiss", "{}", "The group Travel was dismissed."));
        Rongtest.handerGroupMessage(dismissed);

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        List<UIConversationInfo> entries = new ArrayList<>();
        // The callback adds entries only on success; an error leaves the list empty, and the
        // assertNotNull below then fails and prints the list.
        ConversationInfoManager.getInstance().getFirstConfigurationList(tab, new CMPResultCallback<List<UIConversationInfo>>() {
            @Override
            public void onSuccess(List<UIConversationInfo> data) {
                entries.addAll(data);
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        // Only the entry whose id is "-2" is used; the click below must open GroupMessageActivity
        // from it.
        UIConversationInfo groupEntry = entries.stream().filter(e -> "-2".equals(e.getC_id())).findFirst().orElse(null);
        assertNotNull(String.valueOf(entries), groupEntry);
        ConversationInfoManager.getInstance().onItemClick(tab, groupEntry, null);
        // The tap is checked through the intent the tab activity recorded, and that same intent
        // then builds the list screen.
        Intent opened = shadowOf(tab).getNextStartedActivity();
        assertEquals(GroupMessageActivity.class.getName(), opened.getComponent().getClassName());

        GroupMessageActivity list = Robolectric.buildActivity(GroupMessageActivity.class, opened).setup().get();
        // Idling the main looper runs the work the screen posted while it was created, so the
        // adapter holds the stored notice before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // A RecyclerView binds no child views until it is laid out; without measure and layout,
        // getChildAt(0) below would be null.
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("The group Travel was dismissed.",
                ((TextView) rows.getChildAt(0).findViewById(R.id.group_message_content)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.view_empty).getVisibility());

        ViewGroup right = list.findViewById(R.id.action_right);
        // The last child of the right-hand action area is pressed as the delete button.
        right.getChildAt(right.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The press opens a confirmation dialog, which is taken as the latest dialog and cast to
        // MaterialDialog for its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((MaterialDialog) confirm).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is emptied only by the positive button, so a zero count here shows that the
        // confirmation went through to the delete.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(list.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherMembersRemovalKeepsTheGroupChat() {
        // The removal names "u3" as its target, while setUp logged in "u1", so the notice is about
        // another member.
        Message removal = Message.obtain("g2", Conversation.ConversationType.GROUP,
                GroupNotificationMessage.obtain("u2", "Kicked", "{\"targetUserIds\":[\"u3\"]}", "Wang removed Zhao."));
        removal.setMessageDirection(Message.MessageDirection.RECEIVE);
        RongIMClient.getInstance().store(removal);

        // The conversation is read back from the client store, so it is built from the stored
        // message rather than by hand; handling it must return true and leave the conversation in
        // place.
        assertTrue(Rongtest.handerGroupMessage(RongIMClient.getInstance().findConversation(Conversation.ConversationType.GROUP, "g2")));
        assertNotNull(RongIMClient.getInstance().findConversation(Conversation.ConversationType.GROUP, "g2"));
    }
}
