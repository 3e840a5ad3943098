package com.rentedex.cmp.speech.domain.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.xiaozi.receiver.SpeechOffTimeBrodcast;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.speech.data.model.BaiduUnitApp;
import com.rentedex.cmp.speech.data.model.XZconfig;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechActivity;
import com.rentedex.cmp.speech.ui.activity.SpeechSmartMessageActivity;
import com.rentedex.cmp.speech.ui.activity.speechnew.SpeechNewActivity;
import com.rentedex.cmp.speech.ui.service.SpeechMyServerOpen;
import com.rentedex.cmp.speech.domain.engine.ScriptManageEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import portal.PortalServer;
import speechunit.UnitServer;

/**
 * The assistant's questions answered by the office server: a user logged in to the server stub
 * gets the assistant's configuration from it, speaks, and the command the controller picks asks
 * the server and shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpeechOfficeServerTest {
    private static UnitServer unit;
    private static int unitPort;
    private static int run;

    private PortalServer portal;
    ActivityController<? extends Activity> screen;
    /** The dialogue of the screen open (the new screen's, or the old one's after openOldScreen). */
    private int dialogue = R.id.speech_rv_content;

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
    public void setUp() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("speechoffice" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // No contacts download running or failed, as a new process finds it.
        OffContactService.isUploading.set(false);
        OffContactService.isError.set(false);
        portal = new PortalServer(PortalServer.DEFAULT_DATA);
        portal.setUnitUrl("http://127.0.0.1:" + unitPort);
        String base = "http://" + portal.host() + ":" + portal.start(0) + "/mobile_portal";
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl(base);
        server.setpKey("s1_" + base);
        server.setServerVersion(ServerInfoManager.VERSION.V_7_1_SP1);
        ServerInfoManager.setServerInfo(server);

        // Logged in as the login screen leaves it: the session's ticket and token are sent.
        JsonObject login = JsonParser.parseString(post(base + "/api/verification/login",
                "{\"name\":\"zhangsan\",\"password\":\"123456\",\"client\":\"androidphone\",\"deviceCode\":\"d1\"}"))
                .getAsJsonObject().getAsJsonObject("data");
        SessionInfo session = new SessionInfo();
        session.setBaseUrl("http://" + portal.host());
        session.setJsessionId(login.get("ticket").getAsString());
        session.setToken(login.get("ltoken").getAsString());
        CookieManager.setSession(session);
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID(login.getAsJsonObject("currentMember").get("id").getAsString());
        user.setAccountID(login.getAsJsonObject("currentMember").get("accountId").getAsString());
        CMPUserInfoManager.setUserInfo(user);

        // The assistant's configuration, from the server as the app asks for it; with it come the
        // assistant's scripts, so that its screen listens at once the first time it opens.
        SpeechAuthManager.xzServiceDada.setCode(0);
        SpeechAuthManager.getSpeechAuth(RuntimeEnvironment.getApplication());
        waitFor(() -> SpeechAuthManager.xzServiceDada.getCode() == SpeechAuthManager.AUTH_SUCCESS);
        ScriptStepEngine.getInstance().reset();
        SmartEngine.getInstance(RuntimeEnvironment.getApplication()).reset();
        ShowDialogBroadReciver.init();
        waitFor(() -> ScriptManageEngine.getInstance().hasScript());
        screen = Robolectric.buildActivity(SpeechNewActivity.class).setup();
        waitFor(EventManagerFactory::listening);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        portal.stop();
        CookieManager.setSession(null);
        ServerInfoManager.resetServerInfo();
        SpeechAuthManager.xzServiceDada = new XzInfoManager();
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }

    /** Says the words; waits until the dialogue shows the text. */
    List<String> say(String words, String expected) {
        speak(words);
        waitFor(() -> shown().contains(expected));
        return shown();
    }

    /**
     * Speaks once the screen listens: its microphone gives way to the listening animation, and the
     * recogniser stand-in has a listening session, which takes the words.
     */
    void speak(String words) {
        waitFor(() -> screen.get().findViewById(R.id.img_speech_microphone).getVisibility() != View.VISIBLE
                && EventManagerFactory.listening());
        assertTrue(words, EventManagerFactory.hear(words));
    }

    /** Taps the view once the screen has stopped listening and shows its microphone again. */
    void tapMicrophone(int id) {
        waitFor(() -> screen.get().findViewById(R.id.img_speech_microphone).getVisibility() == View.VISIBLE);
        screen.get().findViewById(id).performClick();
    }

    /** The texts of the open screen's dialogue. */
    List<String> shown() {
        return texts(screen.get().findViewById(dialogue));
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

    void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // What the app has queued on the main thread runs first, as before a user's next step.
        shadowOf(Looper.getMainLooper()).idle();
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
        assertTrue("timed out; shown: " + (screen == null ? "" : shown()), ok);
    }

    /**
     * Opens the old screen, which a server on assistant version 2.1 opens, in place of the new
     * one, with the server's contacts in the offline store and the address book allowed, as after
     * login.
     */
    void openOldScreen() {
        screen.pause().stop().destroy();
        Robolectric.buildService(OffContactService.class).create().startCommand(0, 1);
        waitFor(() -> !OffContactService.isUploading.get() && CMPOfflineContactManager.getMemberByID("-5002") != null
                && frequentContactsStored());
        LocalDataUtile.saveDataForKey("config_key", "{\"data\":{\"hasAddressBook\":true}}", true, true, true);
        LocalDataUtile.saveDataForKey("applist_key", "{\"version\":\"1.0.0\",\"data\":[{\"appType\":\"default\",\"bundleName\":\"addressbook\",\"isShow\":\"1\"}]}", true, true);
        ServerAppInfoManager.initAppInfo();
        // The server's grant (its end date kept), on version 2.1.
        XzInfoManager.XzData server = SpeechAuthManager.xzServiceDada.getXzData();
        XZconfig config = server.getxZconfig();
        SpeechAuthManager.xzServiceDada.setXzData(new XzInfoManager.XzData(new XZconfig(new BaiduUnitApp(config.getUnitSceneID(), "app",
                config.getUnitAPIKey(), config.getUnitSecretKey(), config.getUnitVersion(), config.getUnitUrl(), null, null, "2.1"), null), server.getEndTime()));
        // Its controller, made anew as in a new process (the shared one is made for another context).
        BaseController.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()));
        screen = Robolectric.buildActivity(SpeechActivity.class).setup();
        dialogue = R.id.rv_speech_content;
    }

    /** The frequent contacts, which the contacts service stores after its download. */
    public static boolean frequentContactsStored() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(OffFrequentContactsRealmObj.class).count() > 0;
        }
    }

    @Test
    public void newsSearchShowsTheServersNews() {
        List<String> shown = say("查找总结新闻", "好的, 已为你找到2个相关新闻");
        assertTrue(shown.toString(), shown.contains("公司召开年度总结大会") && shown.contains("第三季度总结表彰名单"));
    }

    @Test
    public void theRobotShowsAndItsWakeWordOpensTheAssistant() {
        screen.pause().stop().destroy();
        boolean[] robot = {false};
        SpeechOffTimeBrodcast robotButton = new SpeechOffTimeBrodcast();
        robotButton.setSpeechOfftimeInter(show -> robot[0] = show);
        RuntimeEnvironment.getApplication().registerReceiver(robotButton, new IntentFilter(SpeechOffTimeBrodcast.SPEECH_OFF));

        // The robot's service, started once the assistant's configuration came.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SpeechMyServerOpen.class.getName().equals(started.getComponent().getClassName()));
        ServiceController<SpeechMyServerOpen> service = Robolectric.buildService(SpeechMyServerOpen.class, started).create().startCommand(0, 1);
        try {
            // On the robot settings page, a user who never set a work time switches the robot on,
            // shown and woken by its word (all day, as no work time is stored).
            ServerInfo server = ServerInfoManager.getServerInfo();
            PluginsPage settings = PluginsPage.open();
            // The page opens over a new store; the logged-in user's store again.
            Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("speechoffice" + run + ".realm", new CMPDefaultRealmModule()));
            ServerInfoManager.setServerInfo(server);
            assertEquals("Sstrue", settings.call("CMPSpeechRobotConfigPlugin", "setRobotOnOffState", "[{\"isOnOff\":true}]"));
            assertEquals("Sstrue", settings.call("CMPSpeechRobotConfigPlugin", "setRobotAssistiveTouchOnShowState", "[{\"isOnShow\":true}]"));
            assertEquals("Sstrue", settings.call("CMPSpeechRobotConfigPlugin", "setRobotAutoAwakeState", "[{\"isAutoAwake\":true}]"));
            waitFor(() -> robot[0]);
            assertTrue(EventManagerFactory.hear("小致小致"));
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(SpeechNewActivity.class.getName(), next[0].getComponent().getClassName());
            screen = Robolectric.buildActivity(SpeechNewActivity.class, next[0]).setup();
            say("查找总结新闻", "好的, 已为你找到2个相关新闻");
        } finally {
            service.destroy();
            SpeechMyServerOpen.stopWeakUpServer();
            RuntimeEnvironment.getApplication().unregisterReceiver(robotButton);
        }
    }

    @Test
    public void workRemindersOfADayShowTheServersArrangements() {
        speak("查看今天的智能消息");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SpeechSmartMessageActivity.class.getName(), next[0].getComponent().getClassName());
        SpeechSmartMessageActivity reminders = Robolectric.buildActivity(SpeechSmartMessageActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(reminders.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("09:00-10:00 项目周例会") && shown.contains("14:00-15:30 拜访客户"));
        assertFalse(shown.toString(), shown.contains("09:00-17:30 提交年度总结"));
    }

    @Test
    public void leaveIsCountedInWorkingDaysAndSent() {
        List<String> shown = say("我要请三天事假", "请假天数：");
        Calendar end = Calendar.getInstance();
        for (int left = 3; ; end.add(Calendar.DAY_OF_MONTH, 1)) {
            if (end.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && end.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && --left == 0) {
                break;
            }
        }
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()) + " 17:30"));
        assertTrue(shown.toString(), shown.contains("3.0"));
        // The user taps the microphone and says to send it.
        tapMicrophone(R.id.img_speech_microphone_animation);
        say("发送", "已成功为您提交请假申请，请等待审批结果。");
    }

    @Test
    public void aPendingLeaveLetsTheNextQuestionThrough() {
        say("我要请三天事假", "请假天数：");
        tapMicrophone(R.id.img_speech_microphone_animation);
        say("查找总结新闻", "好的, 已为你找到2个相关新闻");
    }

    @Test
    public void aDocumentSearchRunsTheServersScript() {
        // The search's results go to the page of its web row, which shows the server's message.
        say("查找年度计划文档", "好的，已为你找到2个相关结果");
        waitFor(() -> SpeechAuthManager.sendParamsMap.values().toString().contains("年度计划执行情况"));
    }

    @Test
    public void helpIsShownAsItsText() {
        say("帮助", "你可以对我说：打电话给张三、查找公告、打开协同、我要请假");
    }

    @Test
    public void aMessageToNoOneFoundLetsTheNextQuestionThrough() {
        UserInfo user = new UserInfo();
        user.setServerID("s1");
        user.setUserID("u1");
        CMPUserInfoManager.setUserInfo(user);
        try {
            say("给赵六发消息说明天开会", "我没有找到这个人，请继续录入。");
            tapMicrophone(R.id.img_speech_microphone_animation);
            say("我要请三天事假", "请假天数：");
        } finally {
            CMPUserInfoManager.clearUserInfo();
        }
    }

    @Test
    public void todaysArrangementsAreAnswered() {
        List<String> shown = say("今天有什么安排", "会议：项目周例会");
        assertTrue(shown.toString(), shown.contains("日程：拜访客户"));
    }

    @Test
    public void theSpeechCorrectionsDownloadedAreRecordedAsCurrent() throws Exception {
        // The next check sends this md5, so the server offers no second download of the same.
        waitFor(() -> LocalDataUtile.getDataForKey("xz_speech_error_md5") != null);
        File corrections = new File(FilePathUtils.getXzError(RuntimeEnvironment.getApplication()), "xzerror.json");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(corrections.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), LocalDataUtile.getDataForKey("xz_speech_error_md5"));
    }
}
