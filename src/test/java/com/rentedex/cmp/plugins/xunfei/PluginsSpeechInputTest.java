/*
 * Tests the speech plugin with audio recording granted before the page opens. inputing shows the
 * dialog fragment tagged speech_input_dialog. Tapping its end button answers with empty content
 * and finish set to true. A command given an object instead of a list answers with an error
 * containing 59002.
 */
package com.rentedex.cmp.plugins.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsSpeechInputTest {

    @Test
    public void pageOpensTheSpeechInputAndGetsTheEndWhenTheUserIsDone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPSpeechPlugin", "inputing", "[]");
        PluginsPage.idle();
        DialogFragment dialog = (DialogFragment) page.activity.getFragmentManager().findFragmentByTag("speech_input_dialog");
        assertTrue(dialog.getDialog().isShowing());
        // Ending before anything was recognised gives the empty content checked below.
        dialog.getDialog().findViewById(R.id.speech_input_tv_end).performClick();

        String answer = page.answer(id);
        assertTrue(answer, answer.startsWith("S{"));
        JSONObject end = new JSONObject(answer.substring(1));
        assertEquals("", end.getString("content"));
        assertTrue(end.getBoolean("finish"));
    }

    @Test
    public void aCommandWordThatIsNotInAListAnswersWrongParameters() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PluginsPage page = PluginsPage.open();

        // The argument is a bare object where a list is expected.
        String id = page.send("CMPSpeechPlugin", "command", "[{\"open\":\"打开\"}]");
        PluginsPage.idle();

        assertTrue(page.answer(id).contains("59002"));
    }
}
