/*
 * One Robolectric test of the forward dialog from CMPDialogUtile on a BridgeActivity. It reads the
 * latest shown MaterialDialog and checks the name view, the text view and the remark limit. It
 * then presses the positive button and checks that the callback received BUTTON_POSITIVE.
 */
package com.rentedex.cmp.utiles.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import cmp.jsbridge.BridgeActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.plugins.PluginsPage;

import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forwarding a chat message asks first: who gets it, what it says, and a remark of at most 100 characters. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerForwardDialogTest {

    @Test
    public void forwardAsksWithTargetAndTextAndCutsTheRemarkTo100() {
        BridgeActivity screen = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        // -9 matches no DialogInterface button value, so the final assertion passes only if the
        // callback ran.
        int[] pressed = {-9};
        CMPDialogUtile.showForwardView(screen, null, "Li Si", TextMessage.obtain("<b>Hello</b>"), new CMPDialogUtil.DilagOnClickButton() {
            @Override
            public void buttonOnClick(Dialog dialog, int which) {
                pressed[0] = which;
            }
        });
        PluginsPage.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Li Si", ((TextView) dialog.findViewById(R.id.dialog_contact_forward_name)).getText().toString());
        // The message holds <b>Hello</b>, yet the text view shows Hello, so the markup is not
        // shown as is.
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.dialog_contact_forward_text)).getText().toString());

        StringBuilder remark = new StringBuilder();
        // 130 digits, 0123456789 repeated 13 times; the field keeps only the first 100.
        for (int i = 0; i < 130; i++) {
            remark.append(i % 10);
        }
        EditText field = (EditText) dialog.findViewById(R.id.dialog_contact_forward_remark);
        field.setText(remark);
        assertEquals(remark.substring(0, 100), field.getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idled again so the click's dialog callback has run before pressed is read.
        PluginsPage.idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
    }
}
