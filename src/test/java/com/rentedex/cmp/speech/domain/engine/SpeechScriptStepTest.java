/*
 * Writes a two-field form script into the folder that FilePathUtils.getXzZip returns, loads it
 * into the ScriptStepEngine singleton, and feeds the engine utterances one by one. The Recorder
 * inner class acts as the controller. It appends every reply the engine gives to said, and keeps
 * the last card shown in card, which field reads. The singleton is reset and handed the recorder
 * before getCurrentStep loads the script by its id.
 */
package com.rentedex.cmp.speech.domain.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.speech.data.model.CreateCard;
import com.rentedex.cmp.speech.data.model.CreateCardField;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.ContorllerInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form created by voice from a script of the office server: the step engine fills the steps the
 * utterance's slots give, asks for the first one still missing, and waits on it until an answer
 * comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechScriptStepTest {
    /**
     * Two required text params: title comes from slot user_wild_title and content from
     * user_content, and content is marked native. The epilogue is the reply once both are filled,
     * as the last assertion shows.
     */
    private static final String SCRIPT = "{\"appId\":\"1\",\"appName\":\"周报\",\"epilogue\":\"请确认，##发送##或##取消##\","
            + "\"params\":["
            + "{\"key\":\"title\",\"type\":\"text\",\"slot\":\"user_wild_title\",\"displayName\":\"标题\",\"guideWord\":\"请说出周报标题\","
            + "\"relatePreIntent\":false,\"native\":false,\"required\":true},"
            + "{\"key\":\"content\",\"type\":\"text\",\"slot\":\"user_content\",\"displayName\":\"内容\",\"guideWord\":\"请说出周报内容\","
            + "\"relatePreIntent\":false,\"native\":true,\"required\":true}],"
            + "\"relationParams\":{}}";

    /**
     * Only Recorder.needDo adds to this list, so its last entry is the engine's latest reply.
     */
    private final List<ReciveFormController> said = new ArrayList<>();
    /**
     * Set only by Recorder.showCreateCard. It stays null until the engine shows a card.
     */
    private CreateCard card;

    private ReciveFormController answer(String words) {
        // Every answer is built with the same flags and the shorttext type; only the words differ.
        return new ReciveFormController(true, "shorttext", words, true);
    }

    @Test
    public void missingStepIsAskedForAndWaitsForItsAnswer() throws Exception {
        // The script as the download leaves it in the assistant's folder.
        File dir = FilePathUtils.getXzZip(RuntimeEnvironment.getApplication());
        // The file name is the script id given to getCurrentStep, APP_1_C, followed by .json.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "APP_1_C.json"))) {
            out.write(SCRIPT.getBytes(StandardCharsets.UTF_8));
        }
        ScriptStepEngine engine = ScriptStepEngine.getInstance();
        // Clears whatever an earlier test left in the shared engine instance.
        engine.reset();
        engine.setContorllerInterface(new Recorder());
        engine.getCurrentStep("APP_1_C");

        ReciveFormController utterance = answer("新建第三周的周报");
        HashMap<String, Object> slots = new HashMap<>();
        slots.put("user_wild_title", "第三周");
        // The slot map stands for the understanding service's unit phrase. It carries only the
        // title slot, so title is filled and content is the first required step still missing.
        utterance.setUnitPhrase(slots);
        engine.engineTodo(utterance);

        assertEquals("请说出周报内容", said.get(said.size() - 1).getContent());
        assertEquals("第三周", field("title").getFieldContent());
        assertNull(field("content").getFieldContent());

        // Records the reply count so the check below can show that an empty answer adds no reply.
        int asked = said.size();
        // An empty answer neither fills content nor makes the engine speak again; the engine keeps
        // waiting on the same step.
        engine.engineTodo(answer(""));
        assertEquals(asked, said.size());
        assertNull(field("content").getFieldContent());

        engine.engineTodo(answer("本周完成了测试"));
        assertEquals("本周完成了测试", field("content").getFieldContent());
        // With the last required field filled, the engine speaks the script's epilogue.
        assertEquals("请确认，##发送##或##取消##", said.get(said.size() - 1).getContent());
    }

    /**
     * Finds a card field by its param key. A missing key throws AssertionError naming the key, so
     * the test fails with a readable message.
     */
    private CreateCardField field(String key) {
        for (CreateCardField f : card.getCardFields()) {
            if (key.equals(f.getParamKey())) {
                return f;
            }
        }
        throw new AssertionError("no field " + key);
    }

    /**
     * Keeps only the replies and the card. isLeave returns false, so the engine sees the
     * controller as still present; every other callback does nothing.
     */
    private class Recorder implements ContorllerInterface {
        @Override
        public boolean isLeave() {
            return false;
        }

        @Override
        public void handleSpeechException(String errMsg, JSONObject data) {
        }

        @Override
        public void needDo(ReciveFormController form) {
            said.add(form);
        }

        @Override
        public void showCreateCard(CreateCard createCard) {
            card = createCard;
        }

        @Override
        public void hideCreateCard() {
        }

        @Override
        public void hideSameName() {
        }

        @Override
        public void setCrateActionVisible(boolean content, boolean msg, boolean mail, boolean cost) {
        }

        @Override
        public void setCrateActionButtonText(String mContent, String msg, String mail) {
        }
    }
}
