/*
 * Tests CMPAppMessagePlugin's top status for a service conversation through a PluginsPage. The
 * test sets a server at version 3.0.0 and a new user, resets the conversation store configuration
 * and DAO so they follow that user, and writes conversation app9. It then reads and sets app9's
 * top status through the plugin and checks two refused calls. tearDown resets the server info,
 * conversation configuration and DAO, so the next test does not start on this user's store.
 */
package com.rentedex.cmp.plugins.appmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.ConversationInfo;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsAppMessageTest {

    @After
    public void tearDown() {
        ServerInfoManager.resetServerInfo();
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoDao.resetInstance();
    }

    /**
     * A failure answer is F followed by a JSON object, and this returns its code field. If the
     * answer is not a failure, the assertion message shows the whole answer.
     */
    private static int code(String answer) throws Exception {
        assertTrue(answer, answer.startsWith("F{"));
        return new JSONObject(answer.substring(1)).getInt("code");
    }

    @Test
    public void pagePinsAServiceConversationAndReadsItBack() throws Exception {
        PluginsPage page = PluginsPage.open();
        // A user of a server older than 7.1 SP1, whose message list holds the service "app9".
        ServerInfo server = new ServerInfo();
        server.setServerID("am");
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        server.setServerVersion("3.0.0");
        ServerInfoManager.setServerInfo(server);
        UserInfo user = new UserInfo();
        user.setServerID("am");
        // nanoTime gives a new user ID in each run, so it does not match a user from an earlier
        // run.
        user.setUserID("u" + System.nanoTime());
        CMPUserInfoManager.setUserInfo(user);
        // What a change of user does before the message list is read again.
        ConversationRealmUtile.clearConversationRealmConfiguration();
        ConversationInfoDao.resetInstance();
        Realm realm = Realm.getInstance(ConversationRealmUtile.getConversationRealmConfiguration());
        realm.beginTransaction();
        ConversationInfo info = new ConversationInfo();
        info.setcId("app9");
        info.setType(0);
        // copyToRealmOrUpdate replaces an existing app9 instead of failing on the duplicate.
        realm.copyToRealmOrUpdate(info);
        realm.commitTransaction();

        // Ss0 is a success carrying the string 0, since app9 has not been pinned yet.
        assertEquals("Ss0", page.call("CMPAppMessagePlugin", "getTopStatus", "[{\"appID\":\"app9\"}]"));
        // send does not wait for its answer. The next call reads the status back as 1.
        page.send("CMPAppMessagePlugin", "setTopStatus", "[{\"appID\":\"app9\",\"status\":\"1\"}]");
        assertEquals("Ss1", page.call("CMPAppMessagePlugin", "getTopStatus", "[{\"appID\":\"app9\"}]"));

        // Status 2 is refused with code 5000, and so is a call that passes no arguments.
        assertEquals(5000, code(page.call("CMPAppMessagePlugin", "setTopStatus", "[{\"appID\":\"app9\",\"status\":\"2\"}]")));
        assertEquals(5000, code(page.call("CMPAppMessagePlugin", "getTopStatus", "[]")));
    }
}
