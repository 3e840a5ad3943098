/*
 * Checks that CMPDebugConfigPlugin maps an app's host to a development server while debug mode and
 * mapping are both on. A config whose value is an object rather than a URL string leaves mapping
 * off. The finally block turns both switches off even when an assertion fails, so the mapping does
 * not reach later tests.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsDebugConfigTest {

    @Test
    public void pageMapsAnAppsFilesToADevelopmentServerUntilTheConfigIsNoMap() throws Exception {
        PluginsPage page = PluginsPage.open();
        try {
            // mapping works in debug mode only
            assertEquals("SsOK", page.call("CMPDebugConfigPlugin", "debugSwitch", "[{\"status\":1}]"));
            assertEquals("SsOK", page.call("CMPDebugConfigPlugin", "pathMapping",
                    "[{\"status\":1,\"config\":{\"http://todo.v5.cmp\":\"http://127.0.0.1:1/todo\"}}]"));
            assertEquals("S{\"isDebug\":1,\"isMapping\":1}", page.call("CMPDebugConfigPlugin", "getDebugConfig", "[]"));
            // The version segment after the host is dropped, the rest of the path goes under the
            // mapped base, and a buildversion query is added.
            String mapped = UrlInterceptParserUtil.ReplaceLoadUrl("http://todo.v5.cmp/v1.0.0/js/list.js");
            assertTrue(mapped, mapped.startsWith("http://127.0.0.1:1/todo/js/list.js?buildversion="));

            // Here the host maps to an object instead of a URL string, so getDebugConfig reports
            // isMapping 0 while debug stays 1.
            assertEquals("SsOK", page.call("CMPDebugConfigPlugin", "pathMapping",
                    "[{\"status\":1,\"config\":{\"http://todo.v5.cmp\":{\"dir\":\"todo\"}}}]"));
            assertEquals("S{\"isDebug\":1,\"isMapping\":0}", page.call("CMPDebugConfigPlugin", "getDebugConfig", "[]"));
        } finally {
            page.call("CMPDebugConfigPlugin", "pathMapping", "[{\"status\":0}]");
            page.call("CMPDebugConfigPlugin", "debugSwitch", "[{\"status\":0}]");
        }
    }
}
