/*
 * Checks that the user info plugin stores the current user as JSON under the page's save key, and
 * that clearing the user replaces that value.
 */
package com.rentedex.cmp.plugins.userinfo;

import static org.junit.Assert.assertEquals;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.userinfo.utiles.OperateUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsUserInfoTest {

    @Test
    public void pageSetsAndClearsTheCurrentUser() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("UserInfoPlugin", "setCurrentUser", "[{\"userId\":\"u1\",\"name\":\"Li\"}]"));
        assertEquals("u1", new JSONObject(OperateUserInfo.getSaveKey(page.activity)).getString("userId"));

        assertEquals("SsOK", page.call("UserInfoPlugin", "clearCurrentUser", "[]"));
        // After clearing, the save key reads "def" rather than JSON, so no user id can be read
        // back.
        assertEquals("def", OperateUserInfo.getSaveKey(page.activity));
    }
}
