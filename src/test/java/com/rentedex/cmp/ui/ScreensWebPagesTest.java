/*
 * Tests the screens that host server web pages. The forgot-password link on the login screen must
 * open the server's password page with the assistant image hidden. The person selector must pass
 * its limit and already chosen people to the page. Each test runs against a fresh Realm file and a
 * server set in setUp. open() checks the target class of an intent, builds that activity, and
 * records it so teardown can close it before the server info is reset.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rentedex.cmp.R;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.UpdateServer;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

/**
 * The native hosts of web pages: the login's "forgot password" opens the server's password page, and
 * the person selector hands the page its limits and the people already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensWebPagesTest {
    /**
     * Counts setUp calls so that each test gets its own Realm file name.
     */
    private static int run;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-web" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        // Every page URL that is checked is built from this server address and this server's
        // paths.
        server.setServerurl("http://127.0.0.1:9/mobile_portal");
        server.setpKey("s1");
        server.setServerVersion("2.5.0");
        // An empty UpdateServer is attached to the server info before it is saved.
        server.setUpdateServer(new UpdateServer());
        ServerInfoManager.setServerInfo(server);
    }

    /**
     * Every controller that open() or a test builds is added here, so teardown can take each
     * screen through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens close as the user leaves them, so none of their pending work outlives the test. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        ServerInfoManager.resetServerInfo();
    }

    /**
     * Asserts the intent's target class before building it, so a wrong screen fails at once
     * instead of failing later on a cast.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        T page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void forgottenPasswordOpensTheServersPasswordPageWithoutTheAssistant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The login screen is built without the launcher intent and idled so that its views are
        // ready for the click.
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
        opened.add(controller);
        LoadActivity login = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        Intent intent;
        do {
            intent = shadowOf(login).getNextStartedActivity();
        } while (intent != null && !ForgetPasswordActivity.class.getName().equals(intent.getComponent().getClassName()));
        ForgetPasswordActivity page = open(ForgetPasswordActivity.class, intent);

        String url = page.appView.getUrl();
        // The expected URL joins the server URL, the password page path and the device language.
        // With an English default locale it starts with ".../udate-psw.html?lang=en".
        assertTrue(url, url.startsWith("http://127.0.0.1:9/mobile_portal/rentedex/m3/apps/m3/my/udate-psw.html?lang=" + Locale.getDefault().getLanguage()));
        assertEquals(View.GONE, page.findViewById(R.id.img_Robort).getVisibility());
    }

    @Test
    public void personSelectorHandsThePageItsLimitAndTheChosenPeople() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        // The limit of 1 becomes maxSize in the page parameters.
        intent.putExtra(SelectPersonActivity.C_sSelectLimit_KEY, 1);
        // The chosen node has no type of its own; the assertions below expect it to come back in
        // fillBackData with type "member".
        intent.putExtra(SelectPersonActivity.C_sSelectNodes_KEY, "{\"orgResult\":[{\"id\":\"m2\",\"name\":\"李四\"}]}");
        CMPIntentUtil.startSelectPersonWebView(from, intent);
        SelectPersonActivity page = open(SelectPersonActivity.class, shadowOf(from).getNextStartedActivity());

        assertEquals(View.GONE, ((TitledLinearLayout) page.findViewById(R.id.titled_linear_layout)).getTitleBar().getVisibility());
        // The parameters are read from a static field on SelectPersonActivity after the screen has
        // been created.
        JSONObject parameters = SelectPersonActivity.jsonSelectParm;
        assertEquals(1, parameters.getInt("maxSize"));
        JSONObject chosen = parameters.getJSONArray("fillBackData").getJSONObject(0);
        assertEquals("m2", chosen.getString("id"));
        assertEquals("member", chosen.getString("type"));
        assertTrue(page.appView.getUrl(), page.appView.getUrl().contains("selectOrg4Webview"));
    }
}
