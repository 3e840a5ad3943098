/*
 * Checks that shareWxMiniProgram, on a device without the target chat app, answers the page with a
 * failure rather than leaving the call open.
 */
package com.rentedex.cmp.plugins.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsShareTest {

    @Test
    public void sharingToWechatWithoutWechatTellsThePageWhy() throws Exception {
        PluginsPage page = PluginsPage.open();

        String answer = page.call("CMPSharePlugin", "shareWxMiniProgram",
                "[{\"webpageUrl\":\"http://127.0.0.1/a\",\"thumbImage\":\"http://127.0.0.1/t.png\"}]");

        // The failure is F followed by a JSON object whose message is the app's
        // share_error_wechat_not_found string.
        assertTrue(answer, answer.startsWith("F{"));
        assertEquals(page.activity.getString(R.string.share_error_wechat_not_found),
                new JSONObject(answer.substring(1)).getString("message"));
    }
}
