/*
 * Takes the take-picture plugin through the camera and preview screens: phone sets up a camera app
 * and the permission, the page's call starts the camera for a result, and the test writes a JPEG
 * where the camera intent points and replays results onto the page activity. Native graphics mode
 * gives Bitmap real pixels and real JPEG compression. Each test clears the FileProvider cache
 * first, because that cache is static and would otherwise keep paths from another test's app
 * folders. The tests cover a retake from the preview and two cancellations, one by the camera and
 * one by refusing the permission.
 */
package com.rentedex.cmp.plugins.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;
import com.rentedex.cmp.ui.ShowPictureActivity;
import com.zenberix.AndPermission;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsTakePictureTest {

    /** A phone with a camera app. */
    private static void phone() throws Exception {
        freshFileProvider();
        Context app = RuntimeEnvironment.getApplication();
        // Granting CAMERA up front means no permission request appears; the refusal test grants
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        // The resolve entry makes an ACTION_IMAGE_CAPTURE intent resolve to a camera activity, so
        // the plugin finds an app to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** A new app process: the file provider has not read its folders yet (each test has its own). */
    public static void freshFileProvider() throws Exception {
        // sCache is FileProvider's private static map of path settings per authority; clearing it
        // by reflection makes the next getUriForFile read the paths again for this test's folders.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    @Test
    public void pageTakesAPictureThePreviewShowsWhoTookItAndARetakeOpensTheCameraAgain() throws Exception {
        phone();
        PluginsPage page = PluginsPage.open();
        // userName is carried through to the preview screen, which shows it in its username view.
        String id = page.send("CMPTakePicturePlugin", "takePicture", "[{\"url\":\"http://127.0.0.1:9/upload\",\"userName\":\"Li Lei\"}]");
        PluginsPage.idle();

        // The camera app writes its picture where it is told.
        ShadowActivity.IntentForResult shoot = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        // A 64 by 48 green bitmap gives a small but real JPEG.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // EXTRA_OUTPUT holds the content Uri that the plugin put in the camera intent; writing
        // through the content resolver fills the file behind it, as a camera app would.
        OutputStream out = page.activity.getContentResolver().openOutputStream((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(page.activity).receiveResult(shoot.intent, Activity.RESULT_OK, null);

        // A RESULT_OK from the camera leads the page to start the preview screen for a result.
        ShadowActivity.IntentForResult show = shadowOf(page.activity).getNextStartedActivityForResult();
        ShowPictureActivity preview = Robolectric.buildActivity(ShowPictureActivity.class, show.intent).setup().get();
        assertEquals("Li Lei", ((TextView) preview.findViewById(R.id.username)).getText().toString());
        // The repeat button finishes the preview with a result; once handed back, that result
        // makes the plugin start the camera again, and the call stays unanswered.
        preview.findViewById(R.id.repeat).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(page.activity).receiveResult(show.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(page.answered(id));
    }

    @Test
    public void cancellingTheCameraAnswersCancelled() throws Exception {
        phone();
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPTakePicturePlugin", "takePicture", "[{\"url\":\"http://127.0.0.1:9/upload\"}]");
        PluginsPage.idle();
        ShadowActivity.IntentForResult shoot = shadowOf(page.activity).getNextStartedActivityForResult();
        // A cancelled camera answers the call with a reply that contains 27003.
        shadowOf(page.activity).receiveResult(shoot.intent, Activity.RESULT_CANCELED, null);

        assertTrue(page.answer(id).contains("27003"));
    }

    @Test
    public void refusingTheCameraAnswersCancelled() throws Exception {
        freshFileProvider();
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPTakePicturePlugin", "takePicture", "[{\"url\":\"http://127.0.0.1:9/upload\"}]");
        // With CAMERA not granted, a permission fragment tagged with 104 is found on the page
        // activity, and the test feeds it a denial with the same request code, as the system does
        // after the user refuses.
        PluginsPage.idle();
        ((AndPermission.PermissionFragment) page.activity.getFragmentManager().findFragmentByTag("com.zenberix.permission.104"))
                .onRequestPermissionsResult(104, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        PluginsPage.idle();

        // A refusal is answered with the same 27003 as a cancelled camera.
        assertTrue(page.answer(id).contains("27003"));
    }
}
