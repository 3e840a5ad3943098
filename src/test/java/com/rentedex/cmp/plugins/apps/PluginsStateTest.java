/*
 * Sends two sendRequestByActiveState requests and then reads the Realm store. It checks for a
 * single StateInfo holding the second request's hide URL and data and no wake-up URL, so a new
 * request replaces the earlier record instead of adding to it or merging with it.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.object.StateInfo;
import com.rentedex.cmp.plugins.PluginsPage;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsStateTest {

    @Test
    public void pageLeavesOneRecordOfTheRequestsForHidingAndWakingUp() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CMPStatePlugin", "sendRequestByActiveState",
                "[{\"params\":{\"hide\":{\"url\":\"/hide1\"},\"wakeup\":{\"url\":\"/wake1\"}}}]"));
        // The second request has only a hide part, with header and data passed as JSON strings;
        // the data is stored as the unescaped text {"a":1}.
        assertEquals("SsOK", page.call("CMPStatePlugin", "sendRequestByActiveState",
                "[{\"params\":{\"hide\":{\"url\":\"/hide2\",\"header\":\"{}\",\"data\":\"{\\\"a\\\":1}\"}}}]"));

        // A Realm instance must be closed by whoever opens it, hence the finally.
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<StateInfo> states = realm.where(StateInfo.class).findAll();
            assertEquals(1, states.size());
            assertEquals("/hide2", states.first().getHideUrl());
            assertEquals("{\"a\":1}", states.first().getHideParams());
            assertEquals(null, states.first().getWakeupUrl());
        } finally {
            realm.close();
        }
    }
}
