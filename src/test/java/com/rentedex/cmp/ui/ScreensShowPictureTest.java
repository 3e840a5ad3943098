package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.db.object.PicPathInfo;
import com.rentedex.cmp.m3_base.utils.DBUtils;
import com.rentedex.cmp.plugins.image.CMPTakePicturePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

/**
 * The preview after a photo is taken for a web page: it shows who took it, "use" waits until the
 * place is known, and "retake" sends the user back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensShowPictureTest {

    @Test
    public void previewShowsWhoTookItWaitsForThePlaceAndRetakes() {
        Application app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-picture.realm", new CMPDefaultRealmModule()));
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            PicPathInfo taken = new PicPathInfo();
            taken.setClassName(CMPTakePicturePlugin.class.getSimpleName());
            taken.setFilePath(app.getCacheDir() + "/photo.jpg");
            taken.setUsername("张三");
            r.copyToRealm(taken);
        });
        realm.close();

        ActivityController<ShowPictureActivity> controller = Robolectric.buildActivity(ShowPictureActivity.class).setup();
        ShowPictureActivity preview = controller.get();
        assertEquals("张三", ((TextView) preview.findViewById(R.id.username)).getText().toString());

        preview.findViewById(R.id.use).performClick();
        assertFalse(preview.isFinishing());
        assertEquals(app.getString(R.string.cur_locating), ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.repeat).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(ShowPictureActivity.CLICK_REPEAT, shadowOf(preview).getResultIntent().getIntExtra(ShowPictureActivity.RESULT_INTENT_KEY, -1));
        controller.pause().stop().destroy();
    }
}
