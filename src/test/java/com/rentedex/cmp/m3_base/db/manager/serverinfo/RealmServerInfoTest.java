/*
 * Tests that the server and associated-account managers write rows to a Realm and read them back,
 * with each test starting on a new Realm file so no rows carry over. setUp points the default
 * configuration at that file and resets both managers before any test body runs. The server helper
 * builds each ServerInfo with a pKey, and the tests use that key to find, replace and delete rows.
 * The tests then check saving and rereading, update by key, deletion, version comparison, a live
 * query's listener, and one associated account through add, read, change and delete.
 */
package com.rentedex.cmp.m3_base.db.manager.serverinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.AssociatedAccountRealmObject;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.utils.DBUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Servers and associated accounts stored through ServerInfoManager and AssociatedAccountManager,
 * over the Realm set up as SpeechApp sets it up (a fresh file name per test).
 */
@RunWith(RobolectricTestRunner.class)
public class RealmServerInfoTest {
    /**
     * Counts setUp runs in this JVM; it is static so every test gets the next number and a new
     * file name, e.g. server1.realm, then server2.realm.
     */
    private static int run;

    @Before
    public void setUp() {
        // Realm has to be initialised with a context before a default configuration can be set or
        // an instance opened.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("server" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // Resetting after the switch makes the managers start from the new, empty file instead of
        // whatever they held for an earlier test.
        ServerInfoManager.resetServerInfo();
        AssociatedAccountManager.reset();
    }

    static ServerInfo server(String id, String host, String hint) {
        ServerInfo info = new ServerInfo();
        info.setServerID(id);
        info.setServerurl("http://" + host + ":8080/mobile_portal");
        info.setpKey(id + "_http://" + host + ":8080");
        info.setHint(hint);
        return info;
    }

    @Test
    public void savedServersAreFoundAgainUpdatedByKeyAndDeleted() {
        ServerInfoManager.setServerInfo(server("s1", "127.0.0.1", "first"));
        ServerInfoManager.setServerInfo(server("s2", "localhost", "second"));
        // After two plain saves the last one is the server in use, and after the reset the read
        // must return s2 from the stored rows.
        ServerInfoManager.resetServerInfo();
        assertEquals("s2", ServerInfoManager.getServerInfo().getServerID());
        assertEquals(2, ServerInfoManager.getServerInfoList().size());

        // the same pKey again replaces the stored record
        ServerInfo renamed = server("s1", "127.0.0.1", "renamed");
        // Passing false stores the row without making it current: the key matches s1, so the count
        // stays at 2, s1 is not in use and s2 stays current.
        ServerInfoManager.setServerInfoByRealm(renamed.getRealmObj(), false);
        assertEquals(2, ServerInfoManager.getServerInfoList().size());
        ServerInfo found = ServerInfoManager.getServerInfo(renamed.getpKey());
        assertEquals("renamed", found.getHint());
        assertEquals("127.0.0.1", found.getHost());
        assertFalse(found.isUse());
        ServerInfoManager.resetServerInfo();
        assertEquals("s2", ServerInfoManager.getServerInfo().getServerID());

        ServerInfoManager.deleteServerInfo(renamed.getpKey());
        assertNull(ServerInfoManager.getServerInfo(renamed.getpKey()));
        assertEquals(1, ServerInfoManager.getServerInfoList().size());

        // Saving null leaves no server in use.
        ServerInfoManager.setServerInfo(null);
        assertFalse(ServerInfoManager.hasServerInfo());
    }

    @Test
    public void aTwoDigitVersionPartCountsAsNewer() {
        ServerInfo info = server("s1", "127.0.0.1", "home");
        // With 2.10.0 the parts have to be compared as numbers, because as text "10" sorts before
        // "2" and "9".
        info.setServerVersion("2.10.0");
        ServerInfoManager.setServerInfo(info);
        assertTrue(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1));
        assertFalse(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1));
    }

    @Test
    public void resultsAndListenersFollowACommit() {
        Realm realm = Realm.getDefaultInstance();
        // A live query of the rows marked in use; Realm updates it after each commit and delivers
        // its change listener through the main looper.
        RealmResults<ServerInfoRealmObject> inUse = realm.where(ServerInfoRealmObject.class).equalTo("currUse", true).findAll();
        AtomicInteger changes = new AtomicInteger();
        inUse.addChangeListener(results -> changes.incrementAndGet());

        ServerInfoManager.setServerInfo(server("s1", "127.0.0.1", "first"));
        // The result already shows the new row here, but the listener only runs once the main
        // looper is idled below.
        assertEquals(1, inUse.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.get());

        // switching servers changes which row is in use
        ServerInfoManager.setServerInfo(server("s2", "localhost", "second"));
        // Only s2 is in use now, and the stored serverID field holds the full key rather than the
        // bare id.
        assertEquals("s2_http://localhost:8080", inUse.first().getServerID());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes.get());

        // a write that leaves the rows as they are does not notify
        ServerInfoManager.setServerInfoByRealm(server("s1", "127.0.0.1", "first").getRealmObj(), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Writing s1 again with the same values and not as current changes no row, so the count
        // stays at 2.
        assertEquals(2, changes.get());
        // Only the instance opened in this test is closed here.
        realm.close();
    }

    @Test
    public void associatedAccountsAreAddedReadAndDeleted() {
        ServerInfo current = server("s1", "127.0.0.1", "home");
        ServerInfoManager.setServerInfo(current);
        UserInfo me = new UserInfo();
        me.setServerID("s1");
        me.setUserID("u1");
        CMPUserInfoManager.setUserInfo(me);
        // A current server and user alone do not make an associated account.
        assertFalse(AssociatedAccountManager.hasAssociatedAccount());

        // the other account's server and login, stored the way AddAssociatedAccountFragment does
        ServerInfo other = server("s9", "localhost", "branch");
        // The other server is marked as coming from an associated account and stored without
        // replacing s1 as the one in use.
        other.setFromAssAccount(true);
        ServerInfoManager.setServerInfoByRealm(other.getRealmObj(), false);
        UserInfo login = new UserInfo();
        login.setServerID("s9");
        login.setUserID("u9");
        // The stored login keeps the name and password DES-encoded, while the account object below
        // carries them in plain text and they are read back in plain text.
        login.setLoginName(AndroidDesUtil.encode("zhang"));
        login.setUserPassword(AndroidDesUtil.encode("secret"));
        // false keeps u1 as the current user, as in RealmUserInfoTest.
        CMPUserInfoManager.setUserInfo(login, false);

        AssociatedAccount account = new AssociatedAccount();
        account.setIp("localhost");
        account.setPort("8080");
        account.setLoginName("zhang");
        account.setPassword("secret");
        account.setDesc("branch office");
        account.setServerId("s9");
        account.setUserId("u9");
        account.setPKey(other.getpKey());
        AssociatedAccountManager.addAssociatedAccountToCur(account);

        // Resetting makes the query read from the stored rows.
        AssociatedAccountManager.reset();
        List<AssociatedAccount> list = AssociatedAccountManager.queryAssociatedAccountOfCur();
        assertEquals(1, list.size());
        AssociatedAccount read = list.get(0);
        assertEquals("branch office", read.getDesc());
        assertEquals("s9", read.getServerId());
        assertEquals("localhost", read.getIp());
        assertEquals("8080", read.getPort());
        assertEquals("zhang", read.getLoginName());
        assertEquals("secret", read.getPassword());
        assertTrue(read.getFromAssAcc());
        // The current account has a row of its own, and it shares a groupId with the associated
        // one.
        AssociatedAccountRealmObject cur = AssociatedAccountManager.queryCur();
        assertNotNull(cur);
        assertEquals(read.getGroupId(), cur.getGroupId());

        // a change is saved over the same row
        read.setDesc("head office");
        AssociatedAccountManager.modifyAssociatedAccount(read);
        AssociatedAccountManager.reset();
        assertEquals("head office", AssociatedAccountManager.queryAssociatedAccountOfCur().get(0).getDesc());
        Realm realm = Realm.getDefaultInstance();
        // One row for the current account and one for the associated account; still 2 after the
        // change, so the modify overwrote the row instead of adding one.
        assertEquals(2, realm.where(AssociatedAccountRealmObject.class).findAll().size());

        // deleting the only associated account removes the group, its server and its login
        AssociatedAccountManager.deleteAssociatedAccount(read.getId());
        // Removing the last associated account removes the current account's row as well.
        assertEquals(0, realm.where(AssociatedAccountRealmObject.class).findAll().size());
        realm.close();
        assertNull(ServerInfoManager.getServerInfo(other.getpKey()));
        assertNull(CMPUserInfoManager.getUserInfoByServerIDAndUserId("s9", "u9"));
        AssociatedAccountManager.reset();
        assertFalse(AssociatedAccountManager.hasAssociatedAccount());
    }
}
