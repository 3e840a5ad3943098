/*
 * Runs a content-sign round trip. A page asks CMPContentSignPlugin to open a PDF, and the test
 * drives a real ContentSignActivity from the started intent until its save button can be pressed.
 * The activity's result is then handed back to the page's activity, and the pending answer becomes
 * the document's path.
 */
package com.rentedex.cmp.plugins.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.ContentSignActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsContentSignTest {

    @Test
    public void pageOpensADocumentForSigningAndGetsItBackSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PluginsPage page = PluginsPage.open();
        File doc = new File(page.activity.getFilesDir(), "contract.pdf");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("%PDF-1.4".getBytes("UTF-8"));
        out.close();

        // The data field is itself a JSON string, so its quotes are escaped twice: once for the
        // inner object and once inside the outer JSON in the Java literal.
        String id = page.send("CMPContentSignPlugin", "openContentSign", "[{\"data\":\"{\\\"aipFilePath\\\":\\\""
                + doc.getAbsolutePath() + "\\\",\\\"canEdit\\\":\\\"true\\\",\\\"affairId\\\":\\\"a1\\\",\\\"nodeName\\\":\\\"n1\\\"}\"}]");
        PluginsPage.idle();
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ContentSignActivity.class.getName(), started.intent.getComponent().getClassName());

        // The page's activity only records the intent, so the intent is replayed into a
        // ContentSignActivity that the test can drive.
        ActivityController<ContentSignActivity> controller = Robolectric.buildActivity(ContentSignActivity.class, started.intent).setup().visible();
        ContentSignActivity sign = controller.get();
        View buttons = sign.findViewById(R.id.ll_button);
        // The button bar only becomes visible after some time. The loop waits up to 300 rounds of
        // 10 ms, about three seconds, and dispatches a pre-draw and idles in each round.
        for (int i = 0; i < 300 && buttons.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            sign.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            PluginsPage.idle();
        }
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // Pressing save finishes the screen with RESULT_OK.
        sign.findViewById(R.id.ll_save).performClick();

        assertTrue(sign.isFinishing());
        ShadowActivity shadowSign = shadowOf(sign);
        assertEquals(Activity.RESULT_OK, shadowSign.getResultCode());
        // The sign screen's result is delivered to the page's activity as if that screen had
        // returned, which completes the answer to id.
        shadowOf(page.activity).receiveResult(started.intent, shadowSign.getResultCode(), shadowSign.getResultIntent());
        // The answer is the same document path that was sent as aipFilePath.
        assertEquals("Ss" + doc.getAbsolutePath(), page.answer(id));
    }
}
