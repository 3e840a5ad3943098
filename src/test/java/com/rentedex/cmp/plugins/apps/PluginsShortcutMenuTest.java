/*
 * Tests the shortcut menu plugin: show opens a PopKJDialog and answers SsOK, hide closes it once
 * the main looper has run, and hide with no menu showing fails with code 50005.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsShortcutMenuTest {

    @Test
    public void pageShowsAndHidesTheShortcutMenu() throws Exception {
        PluginsPage page = PluginsPage.open();

        assertEquals("SsOK", page.call("CMPShortcutMenuPlugin", "show", "[]"));
        // Robolectric records the latest dialog shown, which here is the one show just opened, so
        // the test can check it and later see it closed.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PopKJDialog);
        assertTrue(menu.isShowing());

        assertEquals("SsOK", page.call("CMPShortcutMenuPlugin", "hide", "[]"));
        // The looper is idled before the check, so main-thread work queued by hide has run.
        PluginsPage.idle();
        assertFalse(menu.isShowing());
    }

    @Test
    public void hidingWhenNoMenuIsShownIsAnError() throws Exception {
        PluginsPage page = PluginsPage.open();

        // A freshly opened page has never called show, so there is no menu for hide to close.
        String answer = page.call("CMPShortcutMenuPlugin", "hide", "[]");
        assertEquals('F', answer.charAt(0));
        assertEquals(50005, new JSONObject(answer.substring(1)).getInt("code"));
    }
}
