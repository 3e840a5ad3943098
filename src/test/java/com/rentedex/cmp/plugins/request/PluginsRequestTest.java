/*
 * Checks the request plugin against a local PluginsServer that answers every call with the same
 * small JSON body and records the method, path, content type, token header and body it received.
 * get passes headers given as a JSON string. post sends its parameter as a URL-encoded form when
 * the content type comes either from the headers or from dataType.
 */
package com.rentedex.cmp.plugins.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.plugins.PluginsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsRequestTest {
    private PluginsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PluginsServer("{\"ok\":true}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageGetsAnAddressWithItsHeaders() throws Exception {
        // headers is a JSON object held in a string, so its quotes are escaped twice in the Java
        // literal.
        String answer = PluginsPage.open().call("RequestPlugin", "get",
                "[{\"url\":\"" + server.url("/api/list?page=1") + "\",\"headers\":\"{\\\"token\\\":\\\"t1\\\"}\"}]");

        // The server's body comes back unchanged after the Ss prefix.
        assertEquals("Ss{\"ok\":true}", answer);
        assertEquals("GET", server.method);
        assertEquals("/api/list?page=1", server.pathAndQuery);
        assertEquals("t1", server.headerToken);
    }

    @Test
    public void formPostSendsTheUrlDecodedParametersAsAForm() throws Exception {
        // The parameter is given percent-encoded, and the test expects it to reach the server as
        // the form body name=a%20b.
        String answer = PluginsPage.open().call("RequestPlugin", "post", "[{\"url\":\"" + server.url("/api/save") + "\","
                + "\"headers\":\"{\\\"Content-Type\\\":\\\"application/x-www-form-urlencoded\\\"}\","
                + "\"parameter\":\"%257B%2522name%2522%253A%2522a%2520b%2522%257D\"}]");

        assertEquals("Ss{\"ok\":true}", answer);
        assertEquals("POST", server.method);
        assertTrue(server.contentType, server.contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("name=a%20b", server.body);
    }

    @Test
    public void postWithOtherHeadersKeepsTheFormDataTypeGiven() throws Exception {
        // Here the form type comes from dataType rather than a Content-Type header, and it still
        // produces a form body.
        String answer = PluginsPage.open().call("RequestPlugin", "post", "[{\"url\":\"" + server.url("/api/save") + "\","
                + "\"headers\":\"{\\\"token\\\":\\\"t1\\\"}\",\"dataType\":\"application/x-www-form-urlencoded\","
                + "\"parameter\":\"%257B%2522name%2522%253A%2522a%2522%257D\"}]");

        assertEquals("Ss{\"ok\":true}", answer);
        assertTrue(server.contentType, server.contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("name=a", server.body);
    }
}
