/*
 * Checks gesture verification by drawing on the dialog the plugin shows, which
 * GestureLockPlugin.currenDialog holds. verify waits for the dialog, draw turns point numbers into
 * touch events on its grid, and the verify call answers through page.answer once a pattern matches
 * or the attempts run out. PATTERN holds the stored pattern 1-5-9 in Base64.
 */
package com.rentedex.cmp.plugins.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsGestureTest {

    /** Opens the verify screen for the pattern 1-5-9 and returns its grid (line view, then the points). */
    private static ViewGroup verify(PluginsPage page) {
        // Advances main-looper time by 400 ms before the dialog is checked, so that any work
        // posted with a delay up to that long has run.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(GestureLockPlugin.currenDialog.isShowing());
        return (ViewGroup) GestureLockPlugin.currenDialog.findViewById(R.id.gesture_container);
    }

    /** Draws through the numbered points (1 to 9) as a finger does. */
    private static void draw(ViewGroup grid, int... points) {
        View line = grid.getChildAt(0);
        ViewGroup dots = (ViewGroup) grid.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point n is child n-1 of the dots group, and the finger passes through its center;
            // for example, left 0 and right 120 give x 60.
            View dot = dots.getChildAt(points[i] - 1);
            float x = (dot.getLeft() + dot.getRight()) / 2f;
            float y = (dot.getTop() + dot.getBottom()) / 2f;
            // One stroke is DOWN on the first point, MOVE on each following point and UP on the
            // last, all with the same down and event time t; a single point gets DOWN then UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The events go to the line view, which is the grid's first child, and not to the
            // dots.
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == points.length - 1) {
                line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the work posted by the finished stroke run before the test checks the answers.
        PluginsPage.idle();
    }

    private static final String PATTERN = "[{\"gespassword\":\"" + Base64.encodeToString("159".getBytes(), Base64.NO_WRAP) + "\",\"username\":\"li\"}]";

    @Test
    public void drawingTheRightPatternVerifies() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("GestureLockPlugin", "verifyGestureLock", PATTERN);
        draw(verify(page), 1, 5, 9);

        assertEquals("Ssverify success", page.answer(id));
    }

    @Test
    public void aStateQueryWhileTheCheckIsOpenLeavesTheCheckItsAnswer() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("GestureLockPlugin", "verifyGestureLock", PATTERN);
        ViewGroup grid = verify(page);
        // A state query made while the check waits answers "Sn0" at once and does not take the
        // waiting verify call's reply, which still arrives after the right pattern.
        assertEquals("Sn0", page.call("GestureLockPlugin", "gestureState", "[]"));
        draw(grid, 1, 5, 9);

        assertEquals("Ssverify success", page.answer(id));
    }

    @Test
    public void fiveWrongPatternsFailTheCheckButTooShortOnesDoNotCount() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("GestureLockPlugin", "verifyGestureLock", PATTERN);
        ViewGroup grid = verify(page);
        // Three points are too short to count; five wrong four-point patterns follow, and the call
        // is still unanswered before each one, so the failure comes only after the fifth.
        draw(grid, 1, 2, 3);
        for (int i = 0; i < 5; i++) {
            assertFalse(page.answered(id));
            draw(grid, 1, 2, 3, 6);
            // 1400 ms of looper time passes after each wrong pattern, so any delayed work it
            // scheduled has run before the next stroke.
            ShadowLooper.idleMainLooper(1400, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        String answer = page.answer(id);
        assertTrue(answer, answer.startsWith("F{"));
        // The failure is "F" followed by JSON with code 25004.
        assertEquals(25004, new JSONObject(answer.substring(1)).getInt("code"));
    }
}
