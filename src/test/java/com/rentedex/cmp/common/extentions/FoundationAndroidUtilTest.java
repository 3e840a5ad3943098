/*
 * Exercises AndroidUtil's helpers under Robolectric's paused main looper, advancing virtual time
 * by hand. The first test covers a polling loop that stops once its judge returns true, and a
 * delayed task that is dropped when its page is destroyed. The other tests cover JSON list
 * parsing, blank-insensitive string comparison, and date formatting with parsing.
 */
package com.rentedex.cmp.common.extentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.rentedex.cmp.common.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The helpers Java pages call: polling and delays tied to a page's life, JSON lists, dates and
 * string comparison.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FoundationAndroidUtilTest {

    /**
     * Target type for toObjArray. Its one field matches the JSON key name.
     */
    public static class Item {
        String name;
    }

    @Test
    public void pollingStopsOnSuccessAndDelayDiesWithThePage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        List<Integer> counts = new ArrayList<>();
        // Polls every 100 ms on the main thread. The judge sees counts 0, 1 and 2, and returns
        // true at 2, which ends the polling.
        AndroidUtil.intervalUntilSuccessOnMain(100, true, page, new AndroidUtil.CountDisposableJudgeCallback() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public boolean onJudge(int count) {
                counts.add(count);
                return count == 2;
            }
        });
        AtomicInteger delayed = new AtomicInteger();
        // Scheduled for 1000 ms, which is later than the 500 ms advanced next, so it is still
        // pending when the page is destroyed.
        AndroidUtil.delayThenRunOnUiThread(1000, page, delayed::incrementAndGet);
        // 500 ms of virtual time is enough for the three polls, so there are three entries and the
        // last one is 2.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, counts.size());
        assertEquals(2, (int) counts.get(2));

        // Destroying the page must cancel the pending delay. The next 2000 ms pass its 1000 ms
        // mark, yet the counter stays 0 and polling adds no entries.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0, delayed.get());
        assertEquals(3, counts.size());
    }

    @Test
    public void jsonListOnlyFromAWholeArray() {
        assertEquals("a", AndroidUtil.toObjArray("[{\"name\":\"a\"}]", Item.class).get(0).name);
        // A lone object, not an array, gives null. An array with a non-object element also gives
        // null rather than a partial list.
        assertNull(AndroidUtil.toObjArray("{\"name\":\"a\"}", Item.class));
        assertNull(AndroidUtil.toObjArray("[{\"name\":\"a\"}, 3]", Item.class));
    }

    @Test
    public void blanksCountOnlyWhenAsked() {
        // With false as the third argument, blanks are ignored, so "a b" equals "ab". The
        // two-argument form counts the blanks.
        assertTrue(AndroidUtil.isStringEqual("a b", "ab", false));
        assertFalse(AndroidUtil.isStringEqual("a b", "ab"));
        // Two nulls compare as equal.
        assertTrue(AndroidUtil.isStringEqual(null, null, false));
    }

    @Test
    public void dateFormatsAndParsesInTheGivenPattern() {
        // Setting the default zone to UTC makes 86400000 ms, exactly one day after the epoch,
        // format as midnight of the following day. Parsing that day gives the same value back.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("1970-01-02 00:00", AndroidUtil.formatDate(86400000L, "yyyy-MM-dd HH:mm", Locale.US));
        assertEquals(86400000L, AndroidUtil.getTime("1970-01-02", "yyyy-MM-dd"));
    }
}
