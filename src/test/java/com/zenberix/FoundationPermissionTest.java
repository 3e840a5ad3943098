/*
 * Runs AndPermission's camera request against a Robolectric activity, and the listener records
 * granted and denied permissions in two lists. The tests feed answers by calling
 * onRequestPermissionsResult on the fragment that the request adds. A permanent refusal shows the
 * default settings dialog, which is checked together with OrderedDialogShowUtil's queue.
 */
package com.zenberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin asks for the camera the way the plugins do; a permanent refusal leads to the settings
 * dialog, whose button opens the app's system settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FoundationPermissionTest {
    private Activity activity;
    /**
     * Filled by the listener; JUnit builds a new instance for each test, so each test starts with
     * empty lists.
     */
    private final List<String> succeeded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void requestCamera() {
        // Request code 101 also names the fragment the request adds; the rationale resumes at
        // once, so the request goes on without a prompt.
        AndPermission.with(activity).requestCode(101).permission(Manifest.permission.CAMERA)
                .rationale((requestCode, rationale) -> rationale.resume())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        succeeded.addAll(grantPermissions);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        failed.addAll(deniedPermissions);
                        // Only a refusal the system will not ask about again leads to the settings
                        // dialog, whose settings page answers under request code 400.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                            AndPermission.defaultSettingDialog(activity, 400).show();
                        }
                    }
                }).start();
        // The request runs through posted work, so the looper is drained before callers check the
        // lists.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionSucceedsWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        requestCamera();
        assertEquals(1, succeeded.size());
        assertTrue(failed.isEmpty());
        // No settings dialog appears when nothing is denied.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestInterruptedBySystemReportsThePermissionDenied() {
        requestCamera();
        // Looked up by the tag built from request code 101.
        AndPermission.PermissionFragment fragment = (AndPermission.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag("com.zenberix.permission.101");
        // The system breaks the request off and answers with nothing, as when the screen is recreated.
        fragment.onRequestPermissionsResult(101, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        assertTrue(succeeded.isEmpty());
        // Empty arrays count as a denial of each requested permission, not as success.
        assertTrue(failed.contains(Manifest.permission.CAMERA));
    }

    @Test
    public void permanentRefusalOpensSettingsFromDialog() {
        requestCamera();
        AndPermission.PermissionFragment fragment = (AndPermission.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag("com.zenberix.permission.101");
        // The system answers "denied", and since no rationale is due the refusal is permanent.
        fragment.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(1, failed.size());
        assertTrue(succeeded.isEmpty());

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The shown dialog is registered in the ordered dialog queue.
        assertTrue(OrderedDialogShowUtil.contains(activity, 20000));
        // Empties the queue of started activities so the next read returns the settings page
        // alone.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drops the system's permission request page
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertEquals(400, started.requestCode);
        // Clicking the button also dismisses the dialog.
        assertFalse(dialog.isShowing());
        // The dismissal reached the ordered queue, so the next dialog is free to show.
        assertFalse(OrderedDialogShowUtil.contains(activity, 20000));
    }
}
