/*
 * Tests the shell plugin's version check. A page saves a server whose server check named an update
 * service, and checkVersion then sends a GET to that service with the client type, the client
 * version and the server version. The hex-encoded AES download address in the answer reaches the
 * page decrypted. With no saved server, or with an update address such as the bare word update,
 * checkVersion fails with code -1111.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsShellTest {

    @After
    public void tearDown() {
        // The saved server is static and shared, so it is cleared after each test.
        ServerInfoManager.resetServerInfo();
    }

    /** The server that the page saved, with the update service the server check named. */
    private static PluginsPage pageOfServerWithUpdates(String updateUrl) {
        PluginsPage page = PluginsPage.open();
        // The server is saved through the page with send, so its update service comes from the
        // same call a page would make, not from setting ServerInfo in code.
        page.send("CMPServerPlugin", "saveServerInfo", "[{\"serverID\":\"sh1\",\"serverurl\":\"http://127.0.0.1:1/mobile_portal\","
                + "\"serverVersion\":\"3.1.0\",\"updateServer\":{\"url\":\"" + updateUrl + "\"}}]");
        return page;
    }

    @Test
    public void pageChecksForANewShellVersionAndGetsItsDownloadAddressInPlainText() throws Exception {
        String address = encrypted("http://127.0.0.1:1/m3.apk");
        // The canned answer offers version 3.2.0 and carries the download address encrypted in the
        // same way as the update service.
        PluginsServer server = new PluginsServer("{\"lastversion\":\"3.2.0\",\"msgcode\":4,\"downloadurl\":\"" + address + "\"}");
        try {
            PluginsPage page = pageOfServerWithUpdates(server.url("/update"));

            String answer = page.call("CMPShellPlugin", "checkVersion", "[{}]");
            assertEquals('S', answer.charAt(0));
            JSONObject result = new JSONObject(answer.substring(1));
            assertEquals("http://127.0.0.1:1/m3.apk", result.getString("downloadurl"));
            assertEquals("3.2.0", result.getString("lastversion"));
            assertEquals("GET", server.method);
            // The client version sits between the fixed prefix and the server version and is not
            // asserted, so only the start and end of the query are checked.
            assertTrue(server.pathAndQuery, server.pathAndQuery.startsWith("/update/validateversion?clienttype=androidphone&clientversion="));
            assertTrue(server.pathAndQuery, server.pathAndQuery.endsWith("&serverversion=3.1.0"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAServerOrAValidUpdateAddressThereIsNoCheck() throws Exception {
        // The first page has no server at all, because tearDown cleared it, and the second has a
        // server whose update address is only "update"; both fail with -1111.
        assertEquals(-1111, error(PluginsPage.open().call("CMPShellPlugin", "checkVersion", "[{}]")));
        assertEquals(-1111, error(pageOfServerWithUpdates("update").call("CMPShellPlugin", "checkVersion", "[{}]")));
    }

    private static int error(String answer) throws Exception {
        assertEquals(answer, 'F', answer.charAt(0));
        return new JSONObject(answer.substring(1)).getInt("code");
    }

    /** The download address as the update service sends it (AES, hex). */
    private static String encrypted(String text) throws Exception {
        // ECB with PKCS5 padding, keyed by the 16 bytes of the literal (AES-128); each ciphertext
        // byte becomes two lowercase hex digits, so byte 0x0a is written as "0a".
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("cmpM3ShellUpdate".getBytes("UTF-8"), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
