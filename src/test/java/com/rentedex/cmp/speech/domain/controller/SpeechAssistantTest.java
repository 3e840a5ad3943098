/*
 * Drives the assistant's dialogue through its controller and its new screen in Robolectric. A
 * UnitServer answers understanding requests, and a local HttpServer records each office request
 * and returns an empty news list; both start once per class. Before each test the app gets a fresh
 * Realm, server info pointing at the office server, a successful grant whose understanding URL is
 * the UnitServer, four allowed intents and an access token. The engines are reset, and a listener
 * gathers every model the controller pushes. The say and waitFor helpers turn asynchronous
 * listening and answering into blocking steps by polling while advancing the main looper.
 */
package com.rentedex.cmp.speech.domain.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.speech.baiduunit.APIService;
import com.rentedex.cmp.speech.baiduunit.exception.UnitError;
import com.rentedex.cmp.speech.baiduunit.listener.OnResultListener;
import com.rentedex.cmp.speech.baiduunit.model.AccessToken;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.model.BaiduUnitApp;
import com.rentedex.cmp.speech.data.model.Command;
import com.rentedex.cmp.speech.data.model.XZconfig;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.impl.SimpleSpeechListener;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.activity.speechnew.SpeechNewActivity;
import com.rentedex.cmp.speech.ui.myinterface.ReciveTypeInterface;
import com.sun.net.httpserver.HttpServer;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import speechunit.UnitServer;

/**
 * The new assistant's dialogue: an utterance is handed to the recogniser stand-in, goes to the
 * understanding replacement, and the controller hands the intent and its slots to the command
 * that answers it (on the assistant's screen, or to the controller's listener); quit and cancel
 * words are caught on the device first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechAssistantTest {
    private static UnitServer unit;
    private static int unitPort;
    private static HttpServer office;
    /**
     * Shared by the server's handler thread and the test thread, so each access is synchronized;
     * it is static and keeps growing across the class's tests.
     */
    private static final List<String> officeRequests = new ArrayList<>();
    private static int run;

    /**
     * Models in the order the controller pushed them, both the user's own words (isPerson) and the
     * assistant's replies.
     */
    private final List<BaseViewModel> shown = new ArrayList<>();
    private BaseController controller;

    @BeforeClass
    public static void startServers() throws Exception {
        unit = new UnitServer(UnitServer.DEFAULT_PHRASES);
        // Port 0 lets the server pick a free port; the port returned goes into the understanding
        // URL in the grant.
        unitPort = unit.start(0);
        // The office server's news search: no news holds the words searched for.
        office = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is read to its end and stored as "path body" before a fixed answer with
        // count "0" and an empty list is sent back.
        office.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) > 0) {
                    body.write(b, 0, n);
                }
                synchronized (officeRequests) {
                    officeRequests.add(ex.getRequestURI().getPath() + " " + body.toString("UTF-8"));
                }
            }
            // The declared length equals the byte count of the UTF-8 answer, so the client reads
            // exactly this body.
            byte[] answer = "{\"count\":\"0\",\"list\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        office.start();
    }

    @AfterClass
    public static void stopServers() {
        unit.stop();
        office.stop(0);
    }

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("speech" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        // The office server's real port and the /mobile_portal prefix are used, which the
        // news-search test checks in the recorded path.
        server.setServerurl("http://127.0.0.1:" + office.getAddress().getPort() + "/mobile_portal");
        server.setpKey("s1_http://127.0.0.1");
        server.setServerVersion(ServerInfoManager.VERSION.V_7_1_SP1);
        ServerInfoManager.setServerInfo(server);

        // The office server's AI configuration: the understanding service, its keys, and the
        // intents this user may ask for.
        XzInfoManager info = new XzInfoManager();
        // The grant is assigned directly with the success code, so no auth request is made to the
        // office server.
        info.setCode(SpeechAuthManager.AUTH_SUCCESS);
        info.setXzData(new XzInfoManager.XzData(new XZconfig(new BaiduUnitApp("1", "app", "ak", "sk", "2.0",
                "http://127.0.0.1:" + unitPort, null, null, "2.2"), null), null));
        SpeechAuthManager.xzServiceDada = info;
        List<Command> commands = new ArrayList<>();
        // Only these four intents are registered, each with the same name and value and the number
        // 1.
        for (String intent : Arrays.asList("HELP", "LOOKUPNEWS", "CALL", "BUILT_FAQ_BYE")) {
            commands.add(new Command(intent, intent, 1));
        }
        XzInfoManager.setCommands(commands);

        APIService.getInstance().init(RuntimeEnvironment.getApplication());
        final boolean[] token = {false};
        // The token arrives asynchronously; onError leaves the flag false, so the wait below fails
        // after its 10-second limit.
        APIService.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                token[0] = true;
            }

            @Override
            public void onError(UnitError error) {
            }
        }, "ak", "sk");
        waitFor(() -> token[0]);

        // The engines are kept for the life of the process: each test starts a new dialogue.
        ScriptStepEngine.getInstance().reset();
        SmartEngine.getInstance(RuntimeEnvironment.getApplication()).reset();
        controller = BaseController.getInstance(RuntimeEnvironment.getApplication());
        // Volume updates are ignored; this interface is set only so the controller has one.
        controller.setSoundSizeInterface((volume, code, error) -> {
        });
        // Only the two refresh callbacks record anything; navigation, dialogs and layout calls are
        // no-ops here.
        controller.setReciveTypeInterface(new ReciveTypeInterface() {
            @Override
            public void getMesToRefresh(BaseViewModel model) {
                shown.add(model);
            }

            @Override
            public void getMesToRefresh(ArrayList<BaseViewModel> models) {
                shown.addAll(models);
            }

            @Override
            public void loadUrl(ReciveFormController.NetAction content) {
            }

            @Override
            public void finishActivity() {
            }

            @Override
            public void showNoPermissionDialog(String title) {
            }

            @Override
            public void hideKeyBoard() {
            }

            @Override
            public void resetEmptyLayout() {
            }

            @Override
            public void setIsOpen(boolean isOpen) {
            }
        });
    }

    @After
    public void tearDown() {
        // Ends the listening session so it does not carry into the next test.
        controller.stopListener(true);
    }

    /** Listens, the recogniser stand-in hears the words, and the assistant answers. */
    private void say(String words) {
        // Only models added after this index count, so a reply left from an earlier say cannot end
        // the wait.
        int before = shown.size();
        controller.startListener(true);
        waitFor(EventManagerFactory::listening);
        // hear returns false when no session takes the words; the words are the failure message.
        assertTrue(words, EventManagerFactory.hear(words));
        // The wait ends at the first model not marked isPerson, i.e. the first reply after the
        // user's own echoed words.
        waitFor(() -> {
            for (int i = before; i < shown.size(); i++) {
                if (!shown.get(i).isPerson()) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Returns the first model with that node type, or null, which makes the caller's getWord
     * throw.
     */
    private BaseViewModel shownOf(String nodeType) {
        for (BaseViewModel model : shown) {
            if (nodeType.equals(model.getNodeType())) {
                return model;
            }
        }
        return null;
    }

    /**
     * The condition is checked once before looping, so an already-true condition costs no waiting.
     * Each round advances the main looper by 50 ms and sleeps 20 ms of real time so that network
     * threads can progress, until 10 s pass. An interrupt returns without asserting. On timeout,
     * the message lists every shown model as "nodeType:word | ".
     */
    private void waitFor(BooleanSupplier done) {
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
        StringBuilder words = new StringBuilder();
        for (BaseViewModel model : shown) {
            words.append(model.getNodeType()).append(':').append(model.getWord()).append(" | ");
        }
        assertTrue("timed out; shown: " + words, ok);
    }

    @Test
    public void helpIsAnsweredByItsCommand() {
        say("帮助");
        assertEquals("你可以对我说：打电话给张三、查找公告、打开协同、我要请假", shownOf("HELP").getWord());
    }

    @Test
    public void newsSearchOnTheScreenTakesTheTitleSlot() throws Exception {
        // With a script of the office server in place the screen starts listening at once.
        new FileOutputStream(new File(FilePathUtils.getXzZip(RuntimeEnvironment.getApplication()), "APP_1_S.json")).close();
        ShowDialogBroadReciver.init();
        ActivityController<SpeechNewActivity> screen = Robolectric.buildActivity(SpeechNewActivity.class).setup();
        // The screen opens its own listening session on setup; words are only sent once that
        // session exists.
        waitFor(EventManagerFactory::listening);
        assertTrue(EventManagerFactory.hear("查找季度总结新闻"));

        RecyclerView dialogue = screen.get().findViewById(R.id.speech_rv_content);
        // The reply must quote the title slot "季度总结", taken out of the spoken phrase.
        waitFor(() -> texts(dialogue).contains("我没能找到《季度总结》相关新闻"));
        assertTrue(texts(dialogue).contains("查找季度总结新闻"));
        synchronized (officeRequests) {
            // The newest request is taken, since the list also holds requests from earlier tests.
            String request = officeRequests.get(officeRequests.size() - 1);
            assertTrue(request, request.startsWith("/mobile_portal/rentedex/rest/cmpNewsList/searchByRobot"));
            assertTrue(request, request.contains("季度总结"));
        }
        // Runs the activity through its whole teardown so it does not stay alive into later tests.
        screen.pause().stop().destroy();
    }

    /**
     * Only rows currently attached as children are read; a row lacking tv_left or tv_right yields
     * null for that id and is skipped.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.tv_left, R.id.tv_right}) {
                TextView text = row.findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void longDictationDeliversTheTextSaid() {
        List<String> dictated = new ArrayList<>();
        // The voice flag is set before longWrite starts the session.
        IFlySpeechEngine.setIsVoice(true);
        IFlySpeechEngine.newInstance(RuntimeEnvironment.getApplication()).longWrite(RuntimeEnvironment.getApplication(), new SimpleSpeechListener() {
            @Override
            public void resultDate(String text, boolean isLast) {
                // Each result text is kept in arrival order; isLast is not checked.
                dictated.add(text);
            }
        }, true);
        waitFor(EventManagerFactory::listening);
        assertTrue(EventManagerFactory.hear("明天上午十点开会好了小致"));
        // The text is delivered whole, end phrase included.
        waitFor(() -> dictated.contains("明天上午十点开会好了小致"));
        // Listening goes on; an end phrase heard with a space still ends with the text kept.
        waitFor(EventManagerFactory::listening);
        assertTrue(EventManagerFactory.hear("后天下午开会好了 小致"));
        waitFor(() -> dictated.contains("后天下午开会好了 小致"));
    }

    @Test
    public void cancelAndQuitAreCaughtBeforeAnyCommand() {
        // The understanding service asks whom to call; the answer "取消" ends the dialogue.
        say("打电话");
        // The second say starts a new listening session inside the same dialogue.
        say("取消");
        assertEquals("好的，已取消", shownOf("canceled").getWord());

        // Heard after the cancel, so the quit word is checked in a dialogue that has already ended
        // once.
        say("再见");
        assertEquals("好的，再见", shownOf("closeDialog").getWord());
    }
}
