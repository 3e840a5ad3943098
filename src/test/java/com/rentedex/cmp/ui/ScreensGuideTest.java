/*
 * Checks that the launcher shows the guide only on the first start. launchAndFindGuide starts the
 * launcher activity and drains its started intents looking for GuideActivity. Every controller it
 * builds is kept and torn down after the test. The test launches once and expects the guide,
 * presses enter, and then launches again expecting no guide.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/**
 * The guide at the launcher: shown on the first start of this version, and not again once the
 * user has entered through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensGuideTest {

    /**
     * Collects each launcher controller built in the test, so the teardown below can pause, stop
     * and destroy each of them in turn.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens close as the user leaves them, so none of their pending work outlives the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Returns the first recorded intent for GuideActivity, or null when none was started; any
     * other started intents are used up on the way.
     */
    private Intent launchAndFindGuide() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class, launcher).setup();
        opened.add(controller);
        LoadActivity login = controller.get();
        // Half a second of looper time lets the launcher post its delayed navigation before the
        // started intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        Intent intent;
        while ((intent = shadowOf(login).getNextStartedActivity()) != null) {
            // An intent without a component is compared as null and skipped, which avoids a
            // NullPointerException on implicit intents.
            if (GuideActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void guideIsShownOnceAndNotAfterTheUserEntered() {
        // a fresh install: nothing stored yet
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-guide.realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        // The permissions are held before the launch, so the launcher starts with all three
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent guide = launchAndFindGuide();
        assertNotNull(guide);
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_guide_enter).performClick();
        // The enter button finishes the guide with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(guideActivity).getResultCode());

        // The only step between the two launches is the enter press, so a null here shows that the
        // press alone is remembered across launches.
        assertNull(launchAndFindGuide());
    }
}
