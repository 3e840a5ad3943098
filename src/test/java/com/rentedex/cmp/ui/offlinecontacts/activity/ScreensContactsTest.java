/*
 * Robolectric tests of the contact activity over the offline contacts store, each run against a
 * fresh Realm file. A test calls signIn first, because it sets the default Realm configuration and
 * the server and user that store and the screen then use. store seeds member rows under the same
 * server and user ids. open builds the activity and lays out its list so that names can read the
 * rows it shows. The server version passed to signIn is the one input that changes which list the
 * screen builds.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The address book (contacts tab, or the page a web app opens with showAddressBook) over the
 * offline contacts store: an older server lists every stored member under their letters, a newer
 * one lists the frequent contacts; a tap opens the person's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensContactsTest {
    /**
     * Static, so it keeps counting across the test instances JUnit creates. Each signIn bumps it,
     * so every test opens a new file such as screens-book1.realm or screens-book2.realm, and rows
     * from an earlier test never show up.
     */
    private static int run;

    private void signIn(String serverVersion) {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-book" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // Cleared before the new server is set, so the screen does not read the previous test's
        // server info.
        ServerInfoManager.resetServerInfo();
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        server.setpKey("s1");
        server.setServerVersion(serverVersion);
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID("u1");
        CMPUserInfoManager.setUserInfo(user);
        // These flags are static on OffContactService, so they are reset here to keep a value left
        // by an earlier test from carrying over.
        OffContactService.isUploading.set(false);
        OffContactService.isError.set(false);
    }

    /**
     * Writes one member row in its own transaction on a default Realm instance that is closed
     * afterwards. The s1 and u1 ids match the ones signIn sets, so the row belongs to the
     * signed-in server and user.
     */
    private static void store(String id, String name, String post, String letter) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            OffUserRealmObj member = new OffUserRealmObj();
            member.setServerID("s1");
            member.setUserID("u1");
            member.setId(id);
            member.setName(name);
            member.setPostName(post);
            member.setNameFpell(letter);
            r.copyToRealm(member);
        });
        realm.close();
    }

    /**
     * setup drives the activity through create, start and resume, and idling the main looper lets
     * the work it posted finish before the list is read. A ListView only creates child views when
     * laid out, so without the measure and the 1080 by 1920 layout, getChildCount would be 0 and
     * names would return an empty list.
     */
    private static ListView open() {
        ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = book.findViewById(R.id.list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads only the child views the layout created, so rows below the screen are not counted.
     * Children with no R.id.name view, such as the header, are skipped.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @After
    public void tearDown() {
        // Server info is static state, so it is also cleared after each test.
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void olderServerListsStoredMembersAndATapOpensThePerson() {
        signIn("1.7.0");
        store("m2", "李四", "工程师", "L");
        store("m1", "张三", "经理", "Z");
        ListView list = open();

        assertEquals("[李四, 张三]", names(list).toString());
        // On this server version the right-hand view is shown; the newer-server test expects it
        // gone.
        assertEquals(View.VISIBLE, ((View) list.getRootView().findViewById(R.id.contact_right_view)).getVisibility());
        // Position 0 is the header: the rebuild test shows that one header plus one member gives a
        // count of 2. So position 2 is the second member, 张三 with id m1.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent person = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), person.getComponent().getClassName());
        // The trailing ampersand makes the check match the id as a whole parameter value, so an id
        // such as m10 would not pass.
        assertTrue(person.getStringExtra("url"), person.getStringExtra("url").contains("id=m1&"));
    }

    @Test
    public void aRebuiltBookStillHasOneHeaderAboveTheMembers() {
        signIn("1.7.0");
        store("m1", "张三", "经理", "Z");
        ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = book.getSupportFragmentManager().findFragmentById(R.id.ll_common_content);
        // Detaching and re-attaching with commitNow tears down and rebuilds the fragment's view. A
        // header count of 1 and a count of 2 (header plus the one member) show that the rebuild
        // did not add a second header.
        book.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        book.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = book.findViewById(R.id.list_view);
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(2, list.getCount());
    }

    @Test
    public void newerServerListsTheFrequentContacts() {
        signIn("2.5.0");
        // Member m1 is stored too, yet only 李四 is expected, so on this version the stored members
        // are not listed.
        store("m1", "张三", "经理", "Z");
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            OffFrequentContactsRealmObj frequent = new OffFrequentContactsRealmObj();
            frequent.setId("m2");
            frequent.setName("李四");
            // Ext1 carries the server id s1, the same id signIn gives the server.
            frequent.setExt1("s1");
            r.copyToRealmOrUpdate(frequent);
        });
        realm.close();
        ListView list = open();

        assertEquals("[李四]", names(list).toString());
        assertEquals(View.GONE, ((View) list.getRootView().findViewById(R.id.contact_right_view)).getVisibility());
    }
}
