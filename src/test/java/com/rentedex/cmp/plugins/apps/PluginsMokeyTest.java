/*
 * Checks CMPHandleMokey.openMokey, whose value array starts with a type that picks the action.
 * Types 1 and 0 go to the key service stored in Mokey_Manger, which refuses here with
 * MoKeyEngine.SERVICE_UNAVAILABLE. Type 5 answers with the remaining values decoded. A login
 * without event data fails with 40405, and an empty array fails with 40406.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.mokey.Mokey_Manger;

import cn.trust.mobile.key.sdk.api.MoKeyEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsMokeyTest {

    private static int error(String answer) throws Exception {
        assertEquals(answer, 'F', answer.charAt(0));
        return new JSONObject(answer.substring(1)).getInt("code");
    }

    @Test
    public void aKeyLoginGoesToTheKeyServiceWhichRefuses() throws Exception {
        PluginsPage page = PluginsPage.open();
        // The key service's URL and certificate are stored first, so requests of type 1 and 0 have
        // a service to go to.
        Mokey_Manger.putMokeyInfo(Mokey_Manger.MOKEY_URL, "http://127.0.0.1:1/mokey", true);
        Mokey_Manger.putMokeyInfo(Mokey_Manger.MOKEY_CERT, "cert", true);

        // a login needs the event data, a key activation does not
        assertEquals(40405, error(page.call("CMPHandleMokey", "openMokey", "[{\"value\":[\"1\",\"key1\"]}]")));
        assertEquals(MoKeyEngine.SERVICE_UNAVAILABLE, error(page.call("CMPHandleMokey", "openMokey", "[{\"value\":[\"1\",\"key1\",\"event\"]}]")));
        assertEquals(MoKeyEngine.SERVICE_UNAVAILABLE, error(page.call("CMPHandleMokey", "openMokey", "[{\"value\":[\"0\",\"key1\"]}]")));
        // nor does a later login take the event data of the one before
        assertEquals(40405, error(page.call("CMPHandleMokey", "openMokey", "[{\"value\":[\"1\",\"key1\"]}]")));
    }

    @Test
    public void pageHasTheLoginNamesDecryptedFromTheSecondValueOn() throws Exception {
        PluginsPage page = PluginsPage.open();

        // The type slot is answered as null, and the values after it come back decoded from their
        // AndroidDesUtil encoding.
        assertEquals("S[null,\"li\",\"pw\"]", page.call("CMPHandleMokey", "openMokey",
                "[{\"value\":[\"5\",\"" + AndroidDesUtil.encode("li") + "\",\"" + AndroidDesUtil.encode("pw") + "\"]}]"));
        // An empty value array has no type, so it fails with 40406.
        assertEquals(40406, error(page.call("CMPHandleMokey", "openMokey", "[{\"value\":[]}]")));
    }
}
