/*
 * Calls CmpPushManager.getRemoteNotificationToken under Robolectric with a faked phone brand and
 * captures the JSON handed to the callback's success or error. It then compares that answer with
 * the PushToken row that PushUtile reads from Realm. OPPO and vivo answer during the call itself.
 * Other brands answer only after the main looper runs, and when the vendor keys are missing from
 * the manifest metadata the request fails instead.
 */
package com.rentedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.rentedex.cmp.m3_base.db.object.PushToken;
import com.rentedex.push.utiles.PushUtile;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTokenImTest {
    private Activity activity;
    private JSONObject answer;
    private JSONObject failure;

    @Before
    public void freshStore() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Realm.init(activity);
        // A new file name for each test gives it an empty store, so a row left by an earlier test
        // cannot satisfy the single-row and null-row checks.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("push-" + System.nanoTime() + ".realm").build());
    }

    /** What the page's getRemoteNotificationToken does on a phone of the given brand. */
    private void askForToken(String brand) throws Exception {
        ShadowBuild.setBrand(brand);
        // Cleared before each request so a reply from the previous brand cannot pass for this one.
        answer = null;
        failure = null;
        // Sent with useReceive set; the anonymous context records whichever of success or error
        // fires into the fields the tests read.
        CmpPushManager.getRemoteNotificationToken(activity, new JSONObject("{\"useReceive\":true}"), new CallbackContext("", null) {
            @Override
            public void success(JSONObject message) {
                answer = message;
            }

            @Override
            public void error(JSONObject message) {
                failure = message;
            }
        });
    }

    @Test
    public void eachVendorsTokenIsAnsweredAndLandsInTheOneStoredRow() throws Exception {
        askForToken("OPPO");
        String oppo = answer.getJSONObject("tokens").getString("oppo");
        assertFalse(oppo.isEmpty());

        askForToken("vivo");
        JSONObject tokens = answer.getJSONObject("tokens");
        assertEquals("vivo", answer.getJSONArray("platforms").getString(0));
        // The vivo reply names only vivo, yet the stored row below still holds the OPPO token from
        // the first request, so the answers merge into one row.
        assertFalse(tokens.has("oppo"));
        PushToken stored = PushUtile.getPushToken();
        assertEquals(tokens.getString("vivo"), stored.getVivo());
        assertEquals(oppo, stored.getOppo());
        assertEquals(1, Realm.getDefaultInstance().where(PushToken.class).findAll().size());
    }

    @Test
    public void otherPhonesGetXiaomiAndBaiduTokensThroughTheirReceivers() throws Exception {
        askForToken("samsung");
        // Nothing has been answered yet for this brand; the reply comes only after the main looper
        // is advanced.
        assertNull(answer);

        // Four seconds of main-looper time let the delayed registrations finish and the reply be
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        JSONObject tokens = answer.getJSONObject("tokens");
        assertEquals(PushUtile.getPushToken().getXiaomi(), tokens.getString("xiaomi"));
        assertEquals(PushUtile.getPushToken().getBaidu(), tokens.getString("baidu"));
    }

    @Test
    public void withoutVendorKeysNoTokenComesAndTheRequestFails() throws Exception {
        // Edits the package's metadata bundle in place, so the Xiaomi and Baidu keys are gone
        // before the request reads them.
        android.os.Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.remove("xiaomi_appid");
        meta.remove("baidu_apikey");

        askForToken("samsung");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));

        assertNull(answer);
        assertEquals(1021, failure.getInt("code"));
        // A failed request stores no row at all.
        assertNull(PushUtile.getPushToken());
    }
}
