/*
 * Drives the older assistant screen through a SpeechOfficeServerTest fixture held as a field. The
 * fixture does the class-wide start and stop of the understanding service, and the per-test setup,
 * screen opening and teardown. Most tests speak utterances through the fixture and then poll
 * either the text the screen shows or the next activity started. Two tests skip the screen and
 * build command nodes straight from JSON scene definitions with CommondNodeFctory, then run them.
 */
package com.rentedex.cmp.speech.domain.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.model.Schedule;
import com.rentedex.cmp.speech.domain.cmd.comondnode.CommondNode;
import com.rentedex.cmp.speech.domain.cmd.comondnodefactory.CommondNodeFctory;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The old assistant's screen (server assistant version 2.1), behind the office server's grant and
 * with its contacts, as SpeechOfficeServerTest sets them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechOldScreenTest {
    /**
     * One fixture per test instance, so each test works on a fixture that no other test has used.
     */
    private final SpeechOfficeServerTest office = new SpeechOfficeServerTest();

    @BeforeClass
    public static void startUnderstanding() throws Exception {
        SpeechOfficeServerTest.startUnderstanding();
    }

    @AfterClass
    public static void stopUnderstanding() {
        SpeechOfficeServerTest.stopUnderstanding();
    }

    @Before
    public void setUp() throws Exception {
        office.setUp();
        // The old screen must be open before any test taps its microphone by that screen's view
        // id.
        office.openOldScreen();
    }

    @After
    public void tearDown() {
        office.tearDown();
    }

    /** The user taps the microphone for the next utterance. */
    private void tapMicrophone() {
        // The fixture is given this screen's own microphone view id to tap.
        office.tapMicrophone(R.id.img_speech_microphone);
    }

    private Intent nextStarted() {
        // A one-element array lets the lambda hand out the intent it polls for, because a lambda
        // may only capture effectively final locals. getNextStartedActivity removes the intent it
        // returns, so each call yields the next started activity.
        Intent[] next = new Intent[1];
        office.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void pendingCollaborationsAreFoundAlsoBySender() {
        office.say("查找李四的待办协同", "采购合同审批");
        tapMicrophone();
        office.speak("查看待办协同");
        // Both halves must hold: the item text must appear after the listing's title. An earlier
        // occurrence of the item, such as the reply to the first utterance, therefore cannot end
        // the wait.
        office.waitFor(() -> office.shown().contains("查看待办协同")
                && office.shown().lastIndexOf("采购合同审批") > office.shown().indexOf("查看待办协同"));
    }

    @Test
    public void theChosenPersonIsCalledAndSentAMessage() {
        // The call step runs with CALL_PHONE already granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        office.say("打电话", "好的，请问你希望和谁通话?比如“张三”。");
        // The assistant listens for the person at once.
        office.speak("李四");
        // The dial intent carries the chosen contact's mobile number, taken from the fixture's
        // stock contacts, as a tel: URI. The message intent below carries the same number as
        // smsto:.
        assertEquals("tel:13800000002", nextStarted().getDataString());
        tapMicrophone();
        office.speak("发短信给李四");
        assertEquals("smsto:13800000002", nextStarted().getDataString());
        tapMicrophone();
        // A follow-up question of another kind checks that the call and message flow has ended and
        // the assistant answers normally.
        office.say("今天有什么安排", "好的，您今天的安排有：");
    }

    @Test
    public void afterACollaborationListTheNextQuestionIsAnswered() {
        office.say("查看待办协同", "采购合同审批");
        tapMicrophone();
        office.say("今天有什么安排", "好的，您今天的安排有：");
    }

    @Test
    public void aListingViewStepAfterASearchThatStoredNothingListsNothing() {
        // Each of the three listing view step types runs through the same one-step scene.
        for (String type : new String[]{"colview", "docview", "bulview"}) {
            // The step lists $list, but the params map passed below is empty, so no search has
            // stored anything for it to list.
            Synergy scene = GsonUtil.fromJson("{\"commondID\":6,\"steps\":[{\"index\":\"1\",\"type\":\"" + type
                    + "\",\"word\":\"$list\",\"key\":\"\",\"next\":\"\"}]}", Synergy.class);
            scene.initSteps();
            // The type is the assertion message, so a failure names the step type.
            // excuteNode(null) runs the step with no user reply, and the content it needs must
            // come back empty.
            assertEquals(type, "", CommondNodeFctory.createCmd(scene, scene.getSteps().get(0), new HashMap<>(), null).excuteNode(null).getNeedContent());
        }
    }

    @Test
    public void aLongDayIsReadOutWhenTheUserAnswersWant() throws Exception {
        Map<String, List<Schedule>> day = new HashMap<>();
        day.put("tasks", new ArrayList<>());
        day.put("colAndEdocs", new ArrayList<>());
        // Eleven meetings go under tasks and none under colAndEdocs. The first run's text must
        // report the count as 11 items.
        for (int i = 0; i < 11; i++) {
            day.get("tasks").add(Schedule.fill(new JSONObject("{\"type\":\"meeting\",\"typeName\":\"会议\",\"title\":\"例会" + i
                    + "\",\"beginDate\":\"2026-12-18 09:00\",\"endDate\":\"2026-12-18 10:00\"}")));
        }
        Map<String, Object> params = new HashMap<>();
        // The view step reads the day from the params map under the key schedule_DATA.
        params.put("schedule_DATA", day);
        Synergy scene = GsonUtil.fromJson("{\"commondID\":9,\"steps\":[{\"index\":\"1\",\"type\":\"scheduleview\",\"word\":\"$schedule\",\"key\":\"\",\"next\":\"\"}]}", Synergy.class);
        scene.initSteps();
        // The same node runs twice, so the state left by the first run decides how the option
        // answer is handled.
        CommondNode node = CommondNodeFctory.createCmd(scene, scene.getSteps().get(0), params, null);
        assertTrue(node.excuteNode(null).getNeedContent().contains("共11项"));
        // "要" (want) is also a piece of the refusals "不要了" and "不用了谢谢".
        assertTrue(node.excuteNode(new ReciveFormController(false, "option", "要", true)).getNeedContent().startsWith("好的，你今天的安排有："));
    }
}
