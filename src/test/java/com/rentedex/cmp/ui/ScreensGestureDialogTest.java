/*
 * Shows GestureEditDialog and GestureVerifyDialog over a bare Activity and draws gestures on them
 * through draw. draw lays out the grid, sends touch events to the line view, then idles the main
 * looper. Each dialog's callback collects its results into a list, and the tip text is read after
 * each drawing. Before each test, Realm is pointed at a new database file, so no test reads data
 * another test wrote.
 */
package com.rentedex.cmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The gesture password dialogs as a user meets them: a finger drawn over the 3x3 grid. Setting a
 * gesture asks for it twice and hands it on only when both match; checking one refuses a wrong
 * gesture and counts the tries left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScreensGestureDialogTest {
    /**
     * Static counter for the database file names. Each setUp increments it, so the first test uses
     * screens-gesture1.realm, the next screens-gesture2.realm, and so on.
     */
    private static int run;
    private Activity activity;

    @Before
    public void setUp() {
        // Realm is initialised before its default configuration is set.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("screens-gesture" + (++run) + ".realm", new CMPDefaultRealmModule()));
        // The plain activity hosts the dialogs; the edit test reads its requested orientation at
        // the end.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newGestureMustBeDrawnTwiceAlikeBeforeItIsHandedOn() {
        List<GestureEditDialog.GestureEditResult> results = new ArrayList<>();
        GestureEditDialog dialog = new GestureEditDialog(activity, 1, true, true, "user");
        dialog.setGestureEditResultCallback(results::add);
        dialog.show();
        TextView tip = dialog.findViewById(R.id.text_tip);

        // Three points are too few: the tip stays at the set prompt, and nothing is stored as the
        // first drawing.
        draw(dialog, 1, 2, 3);
        assertEquals(activity.getString(R.string.set_gesture_tip), tip.getText().toString());

        // Points 1, 2, 3, 5 are accepted as the first drawing, and the dialog asks for it again.
        draw(dialog, 1, 2, 3, 5);
        assertEquals(activity.getString(R.string.set_getsture_pattern_repeat), tip.getText().toString());
        assertTrue(results.isEmpty());

        // A second drawing that differs shows the failure tip and hands nothing on.
        draw(dialog, 1, 2, 3, 6);
        assertEquals(activity.getString(R.string.set_gesture_fial_tip), tip.getText().toString());
        assertTrue(results.isEmpty());

        // Drawing the first gesture again now matches, so the first drawing was kept through the
        // mismatch.
        draw(dialog, 1, 2, 3, 5);
        assertEquals(1, results.size());
        assertEquals(GestureEditDialog.GestureEditResult.C_iGestureEditResult_OK, results.get(0).getType());
        // The result lists the points as digits in the order drawn.
        assertEquals("1235", results.get(0).getResult());
        assertFalse(dialog.isShowing());
        // After closing, the activity's requested orientation is 1, the value of
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void wrongGestureIsRefusedUntilTheTriesRunOut() {
        List<Integer> results = new ArrayList<>();
        // The stored gesture to verify against is 1235.
        GestureVerifyDialog dialog = new GestureVerifyDialog(activity, 0, "1235", true, null, "user");
        dialog.setGestureVerifyResultCallback(result -> results.add(result.getType()));
        dialog.show();
        TextView tip = dialog.findViewById(R.id.text_tip);
        String fail = activity.getString(R.string.verify_password_fail);
        String times = activity.getString(R.string.verify_count);

        draw(dialog, 1, 4, 7, 8);
        // The tip is the failure text, then the tries left, then the count text. One wrong drawing
        // leaves 4.
        assertEquals(fail + 4 + times, tip.getText().toString());
        // Fewer than four points use up no try.
        draw(dialog, 1, 2);
        assertEquals(activity.getString(R.string.set_gesture_tip), tip.getText().toString());
        // A second wrong drawing leaves 3, so the short drawing between them used up no try.
        draw(dialog, 1, 4, 7, 8);
        assertEquals(fail + 3 + times, tip.getText().toString());
        assertTrue(results.isEmpty());

        // The right gesture reports type 1 and closes the dialog.
        draw(dialog, 1, 2, 3, 5);
        assertEquals(1, results.size());
        assertEquals(Integer.valueOf(1), results.get(0));
        assertFalse(dialog.isShowing());

        // A new dialog starts with its tries again. Five wrong drawings use them all up, and it
        // reports type 3 and closes.
        GestureVerifyDialog second = new GestureVerifyDialog(activity, 0, "1235", true, null, "user");
        second.setGestureVerifyResultCallback(result -> results.add(result.getType()));
        second.show();
        for (int i = 0; i < 5; i++) {
            draw(second, 9, 8, 7, 4);
        }
        assertEquals(Integer.valueOf(3), results.get(1));
        assertFalse(second.isShowing());
    }

    /** Draws through the numbered points (1 to 9) of the dialog's grid with one finger. */
    private static void draw(Dialog dialog, int... points) {
        // The container's first child is the line view that takes the touches; the second is the
        // grid of nine points in row order, so point n is child n - 1.
        ViewGroup container = dialog.findViewById(R.id.gesture_container);
        View line = container.getChildAt(0);
        ViewGroup grid = (ViewGroup) container.getChildAt(1);
        // The grid is measured exactly at its layout params size and laid out at the origin.
        // Without this, every point's bounds would be zero and all touches would land on one spot.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        // All events of one stroke share a down time, and each later event is 1 ms after the one
        // before.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            View point = grid.getChildAt(points[i] - 1);
            // Touches land on the centre of each point's bounds.
            float x = (point.getLeft() + point.getRight()) / 2f;
            float y = (point.getTop() + point.getBottom()) / 2f;
            // The first point starts the stroke; each later point moves it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            line.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
            // After the last point, an UP at the same spot ends the gesture.
            if (i == points.length - 1) {
                line.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the drawn lines clear, as they do after a short while on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
