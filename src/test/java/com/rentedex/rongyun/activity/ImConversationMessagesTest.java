package com.rentedex.rongyun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.plugins.file.ui.FileSelectActivity;
import com.rentedex.cmp.plugins.file.ui.FileSelectFragment;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.image.PluginsTakePictureTest;
import com.rentedex.cmp.plugins.uc.ImChatPluginTest;
import com.rentedex.cmp.plugins.uc.ImServer;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.location.AMapLocationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.LocationMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImConversationMessagesTest {
    /**
     * Created in loggedIn and stopped in stop.
     */
    private ImServer server;
    private PluginsPage page;
    /**
     * Both are set by open, so any test that reads them must call open first.
     */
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
        // Builds the same deep link RongIM uses, so the conversation type, target id and title all
        // travel in the URI path and query.
        chat = ImChatPluginTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + page.activity.getPackageName()
                + "/conversation/" + type + "?targetId=" + targetId + "&title=" + title)));
        list = chat.findViewById(R.id.rc_list);
    }

    @After
    public void stop() {
        server.stop();
        // as at logout: the next account's conversations come from its own store
        ConversationRealmUtile.clearConversationRealmConfiguration();
        // Drops the manager instance so the next test builds its tab entries from scratch.
        ConversationInfoManager.resetInstance();
    }

    /** The content view the message's provider drew in the row at position. */
    private View row(int position) {
        // A null convertView makes the adapter inflate a new row, so the check never sees a
        // recycled view.
        View row = list.getAdapter().getView(position, null, list);
        // rc_content holds, as its first child, the view that the message's provider inflated.
        return ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
    }

    /** The message tab's entry of the conversation with the id, as the tab lists it. */
    private UIConversationInfo tabEntry(String id) {
        List<UIConversationInfo> entries = new ArrayList<>();
        // The list is read right after this call, so the entry is found only if onSuccess runs
        // before the call returns; onError leaves the list empty, and the assertion below then
        // fails and prints what was listed.
        ConversationInfoManager.getInstance().getFirstConfigurationList(page.activity, new CMPResultCallback<List<UIConversationInfo>>() {
            @Override
            public void onSuccess(List<UIConversationInfo> data) {
                entries.addAll(data);
            }

            @Override
            public void onError(CMPErrorCode error) {
            }
        });
        // Matches on the conversation id; the first entry with that id wins.
        UIConversationInfo entry = entries.stream().filter(e -> id.equals(e.getC_id())).findFirst().orElse(null);
        assertNotNull(String.valueOf(entries), entry);
        return entry;
    }

    /** The plugin button of the chat's input bar with the title. */
    public static Button plugin(ConversationActivity chat, int title) {
        ViewGroup plugins = chat.findViewById(R.id.rc_plugin_layout);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            // Matches the visible text against the string resource, and casts each child to
            // Button.
            if (chat.getString(title).equals(((Button) plugins.getChildAt(i)).getText().toString())) {
                return (Button) plugins.getChildAt(i);
            }
        }
        // Reached when no button in the plugin layout carries that title.
        throw new AssertionError("no plugin " + chat.getString(title));
    }

    @Test
    public void aTextConversationIsListedOnTheMessageTabWithItsText() throws Exception {
        open("private", "u2", "Wang");
        ImChatPluginTest.send(chat, "lunch at noon?");
        // The tab shows the last message's text as the conversation's content.
        assertEquals("lunch at noon?", tabEntry("u2").getContent().toString());
    }

    @Test
    public void deletingTheLastMessageShowsTheOneBeforeOnTheMessageTab() throws Exception {
        open("private", "u3", "Zhao");
        ImChatPluginTest.send(chat, "see you at nine");
        ImChatPluginTest.send(chat, "typo");
        // as the kit's message menu deletes it
        RongIM.getInstance().deleteMessages(new int[] {((UIMessage) list.getAdapter().getItem(1)).getMessageId()}, null);
        PluginsPage.idle();

        // Item 1, deleted above, was the second message sent, so one row remains and the tab falls
        // back to the earlier text.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("see you at nine", tabEntry("u3").getContent().toString());
    }

    @Test
    public void aRecalledTextShowsTheAppsReeditableRecallRow() throws Exception {
        open("private", "u5", "Zhou");
        ImChatPluginTest.send(chat, "wrong text");
        Message sent = ((UIMessage) list.getAdapter().getItem(0)).getMessage();
        // as the kit's message menu recalls it
        RongIM.getInstance().recallMessage(sent, null);
        PluginsPage.idle();

        View recalled = row(0);
        // The recalled message is drawn again with the recall notice in place of its text.
        assertEquals(chat.getString(R.string.rc_you_recalled_a_message), ((TextView) recalled.findViewById(R.id.rc_msg)).getText().toString());
        // Re-editing puts the recalled text back into the input field.
        recalled.findViewById(R.id.rc_reedit).performClick();
        assertEquals("wrong text", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());
    }

    @Test
    public void aPickedPictureIsShownAndATapOpensThePictureScreen() throws Exception {
        open("private", "u7", "Wu");
        File photo = new File(chat.getFilesDir(), "photo.png");
        // Writes a real 4x4 PNG into app storage so the picked file can be decoded into a
        // thumbnail.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Granted before the click so the plugin goes straight to the picker instead of asking.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        plugin(chat, R.string.takePicture).performClick();
        PluginsPage.idle();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // Replays the picker's answer, in which RETURN_RESULT holds a JSON object keyed by the
        // picked file's URI.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.intent.extra.RETURN_RESULT", "{\"" + Uri.fromFile(photo) + "\":1}"));
        PluginsPage.idle();

        ImageView thumb = (ImageView) row(0);
        assertNotNull(thumb.getDrawable());
        thumb.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals("io.rong.imkit.intent.action.picturepagerview2", opened.getAction());
        // The picture screen receives the very message from the list, matched by message id.
        assertEquals(((UIMessage) list.getAdapter().getItem(0)).getMessageId(), ((Message) opened.getParcelableExtra("message")).getMessageId());
    }

    @Test
    public void aPhotoTakenWhileTheCameraScreenWasRecreatedIsStillReturned() throws Exception {
        PluginsTakePictureTest.freshFileProvider();
        open("private", "u9", "Feng");
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        plugin(chat, R.string.openCamera).performClick();
        PluginsPage.idle();
        // Starts the picture selector from the intent the camera plugin launched, as the system
        // would.
        ActivityController<RongPictureSelectorActivity> camera = Robolectric.buildActivity(RongPictureSelectorActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup();
        // The output URI that the selector handed to the camera app, captured before the
        // recreation.
        Uri output = shadowOf(camera.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the system recreates the screen while the camera app is in front
        camera.recreate();
        // The camera's answer carries no data, so the result must come from the output URI that
        // the selector kept across the recreation.
        shadowOf(camera.get()).callOnActivityResult(2, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        String picked = shadowOf(camera.get()).getResultIntent().getStringExtra("android.intent.extra.RETURN_RESULT");
        // The file name of the original output URI must appear in the returned selection.
        assertTrue(picked, picked.contains(output.getLastPathSegment()));
    }

    @Test
    public void aPlaceChosenOnTheMapIsSentToTheOpenConversationShownAndListedOnTheMessageTab() throws Exception {
        open("private", "u8", "Zheng");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // Enables GPS and feeds a fix into the shadow location manager, so the map screen has a
        // position at once.
        LocationManager locations = (LocationManager) chat.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        plugin(chat, R.string.rc_plugin_location).performClick();
        PluginsPage.idle();
        ShadowActivity.IntentForResult map = shadowOf(chat).getNextStartedActivityForResult();
        // Setting up the map screen is enough for it to finish with a result, which is then
        // replayed into the chat.
        Activity picked = Robolectric.buildActivity(AMapLocationActivity.class, map.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(picked).getResultCode());
        shadowOf(chat).receiveResult(map.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        PluginsPage.idle();

        assertEquals(1, list.getAdapter().getCount());
        LocationMessage sent = (LocationMessage) ((UIMessage) list.getAdapter().getItem(0)).getContent();
        // The coordinates are doubles, so they are compared with a tolerance of 1e-9.
        assertEquals(31.23, sent.getLat(), 1e-9);
        assertEquals(121.47, sent.getLng(), 1e-9);
        // The location row shows the message's place name.
        assertEquals(sent.getPoi(), ((TextView) row(0)).getText().toString());
        // On the tab, a location message is summarized by a fixed string rather than by its
        // coordinates.
        assertEquals(chat.getString(R.string.rc_message_content_location), tabEntry("u8").getContent().toString());
    }

    @Test
    public void aPaidRedPacketAndAPickedDocumentAreSentAndDrawnByTheirProviders() throws Exception {
        open("private", "u6", "Qian");
        // The red-packet service hands back a paid envelope (the stand-in never pays; a test may).
        chat.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("envelopesID", "e1")
                .putExtra("envelopeMessage", "Happy new year").putExtra("envelopeType", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add("{\"type\":\"collaboration\",\"subject\":\"Budget 2027\",\"startMemberName\":\"Li\",\"createDate\":\"2026-12-01\"}");
        // Request code 5 carries the picked document as a JSON string in gotoParam; the envelope
        // above came under request code 1 with its id, message and type extras.
        chat.onActivityResult(5, Activity.RESULT_OK, new Intent().putStringArrayListExtra("gotoParam", picked));
        PluginsPage.idle();

        // Rows appear in the order the two results were delivered.
        assertEquals(2, list.getAdapter().getCount());
        View packet = row(0);
        assertEquals("Happy new year", ((TextView) packet.findViewById(R.id.redpacket_message)).getText().toString());
        // A freshly sent packet shows the check status.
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
        // The group's file rights arrive after the chat opens, so this polls for up to ten
        // seconds, running queued work on each round, until the first plugin is the file plugin.
        long end = System.currentTimeMillis() + 10000;
        while (files == null && System.currentTimeMillis() < end) {
            PluginsPage.idle();
            Thread.sleep(20);
            // Only position 0 is checked, because the file plugin is expected first once the
            // rights allow it.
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
        // Three bytes, so the row shows the size as 3B.
        out.write(new byte[] {1, 2, 3});
        out.close();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(plan.getAbsolutePath());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FileSelectFragment.C_sFileSelect_RESULT_Paths, paths));
        PluginsPage.idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("plan.docx", ((FileMessage) ((UIMessage) list.getAdapter().getItem(0)).getContent()).getName());
        // The file row's text is the name, then a line break, then the size.
        assertEquals("plan.docx\n3B", ((TextView) row(0)).getText().toString());
        // Tapping the file opens a dialog that refuses access, as the group's rights do not allow
        // opening files.
        row(0).performClick();
        PluginsPage.idle();
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.zx_no_promiss), refused.getContentView().getText().toString());
    }

    @Test
    public void aRenameNoticeFromTheServerRetitlesTheOpenGroupChatAndShowsInIt() throws Exception {
        open("group", "g2", "Team");
        GroupNotificationMessage notice = GroupNotificationMessage.obtain("u9", "Rename", null, "Zhao renamed the group");
        // The new group name travels in the notice's extra JSON.
        notice.setExtra("{\"groupName\":\"Q4 Team\"}");
        Message arrived = Message.obtain("g2", Conversation.ConversationType.GROUP, notice);
        arrived.setMessageDirection(Message.MessageDirection.RECEIVE);
        // Stored and then delivered, in that order, so the open chat receives it as an incoming
        // message.
        RongIMClient.getInstance().deliver(RongIMClient.getInstance().store(arrived));
        PluginsPage.idle();

        // The title bar switches to groupName from the extra, not the title the chat was opened
        // with.
        assertEquals("Q4 Team", ((TextView) chat.findViewById(R.id.action_title)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // The notice itself is drawn in the list as its message text.
        assertEquals("Zhao renamed the group", ((TextView) row(0)).getText().toString());
    }
}
