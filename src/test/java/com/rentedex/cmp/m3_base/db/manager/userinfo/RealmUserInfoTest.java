/*
 * Tests that CMPUserInfoManager stores logins under their server id in a Realm that is new for
 * each test. setUp saves server s1 as the current server first, and the user helper files every
 * login under s1. The test then replaces a login by user id, saves one user as current and another
 * without making it current, and clears the current user's password.
 */
package com.rentedex.cmp.m3_base.db.manager.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logins stored through CMPUserInfoManager, over the Realm set up as SpeechApp sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmUserInfoTest {
    /**
     * Static so that each test opens the next file name, user1.realm, then user2.realm.
     */
    private static int run;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("user" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:8080/mobile_portal");
        server.setpKey("s1_http://127.0.0.1:8080");
        // The current server is set before any login is saved.
        ServerInfoManager.setServerInfo(server);
    }

    static UserInfo user(String id, String name, String password) {
        UserInfo info = new UserInfo();
        info.setServerID("s1");
        info.setUserID(id);
        info.setUserName(name);
        info.setUserPassword(password);
        return info;
    }

    @Test
    public void savedUsersAreFoundAgainReplacedAndCleared() {
        CMPUserInfoManager.setUserInfo(user("u1", "Li", "p1"));
        // getUserInfo(false) returns the current user, here the one just saved.
        assertEquals("Li", CMPUserInfoManager.getUserInfo(false).getUserName());

        // saving the same user again replaces the stored login
        CMPUserInfoManager.setUserInfo(user("u1", "Li", "p2"));
        // Logins are matched on server and user id, so saving u1 again overwrites its password
        // instead of adding a second row.
        assertEquals(1, CMPUserInfoManager.getUserInfoListByServerID("s1").size());
        assertEquals("p2", CMPUserInfoManager.getUserInfoByServerIDAndUserId("s1", "u1").getUserPassword());

        // another user saved as default becomes the current one; one saved aside does not
        CMPUserInfoManager.setUserInfo(user("u2", "Wang", "p3"));
        // false stores u3 without taking the current slot from u2.
        CMPUserInfoManager.setUserInfo(user("u3", "Zhao", "p4"), false);
        assertEquals(3, CMPUserInfoManager.getUserInfoListByServerID("s1").size());
        assertEquals("u2", CMPUserInfoManager.getUserInfo(false).getUserID());
        // Nothing was stored under s2, so its list is empty, not null.
        assertEquals(0, CMPUserInfoManager.getUserInfoListByServerID("s2").size());

        // clearing the current user's password keeps the user, without its password
        CMPUserInfoManager.clearUserInfo();
        // The password becomes an empty string, not null, and the row, its user id and the other
        // two logins stay.
        assertEquals("", CMPUserInfoManager.getUserInfo(false).getUserPassword());
        assertEquals("u2", CMPUserInfoManager.getUserInfo(false).getUserID());
        assertEquals(3, CMPUserInfoManager.getUserInfoListByServerID("s1").size());
        // An unknown user id gives null.
        assertNull(CMPUserInfoManager.getUserInfoByServerIDAndUserId("s1", "u9"));
    }
}
