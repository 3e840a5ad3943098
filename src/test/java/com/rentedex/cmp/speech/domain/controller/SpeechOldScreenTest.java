package com.rentedex.cmp.speech.domain.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.model.BaiduUnitApp;
import com.rentedex.cmp.speech.data.model.Command;
import com.rentedex.cmp.speech.data.model.XZconfig;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import speechunit.UnitServer;

/**
 * The old assistant's screen (server assistant version 2.1): an utterance is shown and answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechOldScreenTest {
    private static UnitServer unit;
    private static int unitPort;
    private ActivityController<SpeechActivity> screen;

    @BeforeClass
    public static void startUnderstanding() throws Exception {
        unit = new UnitServer(UnitServer.DEFAULT_PHRASES);
        unitPort = unit.start(0);
    }

    @AfterClass
    public static void stopUnderstanding() {
        unit.stop();
    }

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("speechold.realm", new CMPDefaultRealmModule()));
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:" + unitPort + "/mobile_portal");
        server.setpKey("s1_http://127.0.0.1");
        server.setServerVersion(ServerInfoManager.VERSION.V_7_1_SP1);
        ServerInfoManager.setServerInfo(server);
        XzInfoManager info = new XzInfoManager();
        info.setCode(SpeechAuthManager.AUTH_SUCCESS);
        info.setXzData(new XzInfoManager.XzData(new XZconfig(new BaiduUnitApp("1", "app", "ak", "sk", "2.0",
                "http://127.0.0.1:" + unitPort, null, null, "2.1"), null), null));
        SpeechAuthManager.xzServiceDada = info;
        List<Command> commands = new ArrayList<>();
        for (String intent : Arrays.asList("HELP", "LEAVE", "CREATESCHEDULE", "ORDERSCHEDULE")) {
            commands.add(new Command(intent, intent, 1));
        }
        XzInfoManager.setCommands(commands);
        SmartEngine.getInstance(RuntimeEnvironment.getApplication()).reset();
        ShowDialogBroadReciver.init();
        screen = Robolectric.buildActivity(SpeechActivity.class).setup();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        ServerInfoManager.resetServerInfo();
    }

    private List<String> say(String words, String expected) {
        EventManagerFactory.hear(words);
        View dialogue = screen.get().findViewById(R.id.rv_speech_content);
        waitFor(() -> texts(dialogue).contains(expected), dialogue);
        return texts(dialogue);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void waitFor(BooleanSupplier done, View dialogue) {
        long end = System.currentTimeMillis() + 10000;
        boolean ok = done.getAsBoolean();
        while (!ok && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            ok = done.getAsBoolean();
        }
        assertTrue("timed out; shown: " + texts(dialogue), ok);
    }

    @Test
    public void anUtteranceIsShownAndAnswered() {
        say("帮助", "你可以对我说：打电话给张三、查找公告、打开协同、我要请假");
    }
}
