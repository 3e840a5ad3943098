/*
 * Checks that ToastUtils.sendTopToastBroad, sent twice to a set-up BridgeActivity, shows each text
 * on screen, and that the second call reuses the first Toast object with the new text.
 */
package com.rentedex.cmp.utiles.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cmp.jsbridge.BridgeActivity;

import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The top hint broadcast shows its text on the screen in front, one hint replacing the last. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTopToastTest {

    @Test
    public void hintBroadcastShowsOnTheFrontScreenAndANewOneReplacesIt() {
        BridgeActivity screen = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        ToastUtils.sendTopToastBroad(screen, 0, "Saved");
        // The toast shows only after queued main-thread work has run, so each assertion comes
        // after an idle.
        PluginsPage.idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        android.widget.Toast first = ShadowToast.getLatestToast();

        ToastUtils.sendTopToastBroad(screen, 0, "Sent");
        PluginsPage.idle();
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // The check is for the same instance, not just the same text: the second hint updates the
        // toast already shown rather than making another.
        assertSame(first, ShadowToast.getLatestToast());
    }
}
