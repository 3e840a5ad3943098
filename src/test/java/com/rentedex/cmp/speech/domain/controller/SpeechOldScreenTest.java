package com.rentedex.cmp.speech.domain.controller;

import com.baidu.speech.EventManagerFactory;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.speech.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The old assistant's screen (server assistant version 2.1), behind the office server's grant and
 * with its contacts, as SpeechOfficeServerTest sets them up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechOldScreenTest {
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
        office.openOldScreen();
    }

    @After
    public void tearDown() {
        office.tearDown();
    }

    /** The user taps the microphone for the next utterance. */
    private void tapMicrophone() {
        office.screen.get().findViewById(R.id.img_speech_microphone).performClick();
    }

    @Test
    public void pendingCollaborationsAreFoundAlsoBySender() {
        office.say("查找李四的待办协同", "采购合同审批");
        tapMicrophone();
        EventManagerFactory.hear("查看待办协同");
        office.waitFor(() -> office.shown().contains("查看待办协同")
                && office.shown().lastIndexOf("采购合同审批") > office.shown().indexOf("查看待办协同"));
    }
}
