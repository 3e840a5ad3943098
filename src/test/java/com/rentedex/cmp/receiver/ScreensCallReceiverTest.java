/*
 * Checks the call receiver that the app registers, using only broadcasts and the shadow window
 * manager. Each test gets a new Realm file and server s1 with user u1. The test stores one offline
 * member under that server and user, turns on the address book and the call display, and allows
 * overlays. It then sends phone-state broadcasts and counts the windowed views. A number with no
 * stored member adds no view, while a stored member's ringing adds one card with their name and
 * post. Going off-hook removes the card and clears CallReceiver.isAddView.
 */
package com.rentedex.cmp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.SettingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import io.realm.Realm;

/**
 * The phone-call broadcast the app declares: a call from a colleague in the offline address book
 * shows their name and post over the phone screen until the call is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensCallReceiverTest {
    /**
     * Static, because JUnit makes a new instance for each test; the counter gives every test its
     * own database file, e.g. "screens-call1.realm" and then "screens-call2.realm", so no rows
     * carry over.
     */
    private static int run;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-call" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // The server info is cleared before s1 is set, so whatever an earlier test left is not
        // read; the member stored later carries the same server and user IDs as set here.
        ServerInfoManager.resetServerInfo();
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        server.setpKey("s1");
        server.setServerVersion("2.5.0");
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID("u1");
        user.setAccountID("a1");
        CMPUserInfoManager.setUserInfo(user);
    }

    /**
     * Both extras go on every broadcast, including IDLE and OFFHOOK; idling the main looper runs
     * the receiver before the caller asserts.
     */
    private void callState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts are compared with a baseline taken in the test, so views already in the window
     * manager do not disturb the checks.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
    }

    @Test
    public void callFromAStoredColleagueShowsTheirCardUntilTheCallEnds() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            OffUserRealmObj member = new OffUserRealmObj();
            member.setServerID("s1");
            member.setUserID("u1");
            member.setId("m2");
            member.setName("李四");
            member.setPostName("工程师");
            member.setMobilePhone("13900000002");
            r.copyToRealm(member);
        });
        realm.close();
        // Config and app list both mark the address book as present and shown; initAppInfo then
        // loads the saved app list.
        LocalDataUtile.saveDataForKey("config_key", "{\"data\":{\"hasAddressBook\":true}}", true, true, true);
        LocalDataUtile.saveDataForKey("applist_key", "{\"version\":\"1.0.0\",\"data\":[{\"appType\":\"default\",\"bundleName\":\"addressbook\",\"isShow\":\"1\"}]}", true, true);
        ServerAppInfoManager.initAppInfo();
        SettingUtil.setIsShowCall(true);
        ShadowSettings.setCanDrawOverlays(true);
        // Taken after all settings are in place, so only views added by the receiver change the
        // count.
        int before = overlays().size();

        // This number matches no stored member, so the count must stay at the baseline.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "13900000001");
        assertEquals(before, overlays().size());
        // The call is ended before the next one so the receiver starts again from idle.
        callState(TelephonyManager.EXTRA_STATE_IDLE, "13900000001");

        callState(TelephonyManager.EXTRA_STATE_RINGING, "13900000002");
        assertEquals(before + 1, overlays().size());
        // The card is taken as the most recently added view.
        View card = overlays().get(overlays().size() - 1);
        assertEquals("李四", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("工程师", ((TextView) card.findViewById(R.id.department)).getText().toString());
        assertTrue(CallReceiver.isAddView);

        // Answering the call removes the card and returns the count to the baseline.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, "13900000002");
        assertEquals(before, overlays().size());
        assertFalse(CallReceiver.isAddView);
        callState(TelephonyManager.EXTRA_STATE_IDLE, "13900000002");
    }
}
