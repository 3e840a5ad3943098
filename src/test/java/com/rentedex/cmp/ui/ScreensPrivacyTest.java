/*
 * Tests the privacy agreement check that PrivacyProtectionCheckUtil runs for the login screen.
 * server() sets the server's privacy type. showCheck asks for the check, asserts that
 * PrivacyProtectionCheckActivity was started, and builds that screen. Each answer passed to the
 * shared login callback is appended to answers, and the order of the entries is what the
 * assertions read. Refusal, agreement and a repeat call follow one another inside a single test
 * because they depend on the stored user state.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.DBUtils;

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
 * The privacy agreement that login puts in front of the main screen when the server asks for it
 * (privacy type "1"): refusing leaves the user on login and asks again next time, agreeing is
 * kept for the user and lets login go on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensPrivacyTest {
    /**
     * Counts setUp calls so that each test uses a fresh Realm file, and no earlier test's stored
     * agreement carries over.
     */
    private static int run;
    /**
     * Holds one entry per callback call, in call order: the Boolean from onSuccess or the error
     * from onError. A success with no value shows up as null.
     */
    private final List<Object> answers = new ArrayList<>();
    private final CMPResultCallback<Boolean> login = new CMPResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean agreed) {
            answers.add(agreed);
        }

        @Override
        public void onError(CMPErrorCode error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-privacy" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID("u1");
        // The user shares server ID "s1" with the server that server() sets, so the agreement is
        // looked up for this server's user.
        CMPUserInfoManager.setUserInfo(user);
    }

    /**
     * Sets server "s1" with the given privacy view type; the tests use "1" to show the check and
     * "0" to skip it.
     */
    private void server(String privacyViewType) {
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        server.setpKey("s1");
        server.setServerVersion("3.1.0");
        server.setPrivacyViewType(privacyViewType);
        ServerInfoManager.setServerInfo(server);
    }

    /**
     * Fails with an assertion when the check does not start PrivacyProtectionCheckActivity, and
     * returns the screen after its posted work has run.
     */
    private PrivacyProtectionCheckActivity showCheck(Activity loginScreen) {
        PrivacyProtectionCheckUtil.showPrivacyProtectionCheck(loginScreen, login);
        Intent intent = shadowOf(loginScreen).getNextStartedActivity();
        assertEquals(PrivacyProtectionCheckActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyProtectionCheckActivity check = Robolectric.buildActivity(PrivacyProtectionCheckActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return check;
    }

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void refusalAsksAgainAndAgreementIsKeptForTheUser() {
        server("1");
        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();

        PrivacyProtectionCheckActivity check = showCheck(loginScreen);
        check.onBackPressed();
        // The back press leaves the screen open, so the user has to answer with one of the two
        // buttons.
        assertFalse(check.isFinishing());
        check.findViewById(R.id.disagree).performClick();
        assertTrue(check.isFinishing());
        // A refusal reaches the callback as false, which is the first entry.
        assertEquals(false, answers.get(0));

        // A second request for the check opens the screen again, so the refusal above was not
        // stored as an answer.
        check = showCheck(loginScreen);
        check.findViewById(R.id.agree).performClick();
        assertTrue(check.isFinishing());
        assertEquals(true, answers.get(1));
        // The agreement is kept on the current user's info, and the next call below reads it.
        assertTrue(CMPUserInfoManager.getUserInfo().isShowedPrivacyProtection());

        PrivacyProtectionCheckUtil.showPrivacyProtectionCheck(loginScreen, login);
        // With the agreement stored, no screen is started and the callback is called straight
        // away, giving a third entry that is null.
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
    }

    @Test
    public void serverWithTheOldPrivacyTypeNeverShowsTheCheck() {
        server("0");
        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyProtectionCheckUtil.showPrivacyProtectionCheck(loginScreen, login);
        // With type "0" the check starts no screen and answers the callback once with null, even
        // though the user has never agreed.
        assertNull(shadowOf(loginScreen).getNextStartedActivity());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
