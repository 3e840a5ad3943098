/*
 * Checks OrderedDialog's per-activity queue. A dialog shown while another is up waits. The next
 * one appears after a dismissal once the main looper runs, or once the shown dialog's delay has
 * passed. Each test gets a fresh activity in setUp, because OrderedDialogShowUtil tracks orders by
 * activity.
 */
package com.rentedex.cmp.common.view.ordereddialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentedex.cmp.common.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Dialogs shown by order on one page: one at a time, the next one after a dismissal, for plain
 * and material dialogs alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FoundationOrderedDialogTest {
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @Test
    public void laterDialogWaitsUntilShownOneIsDismissed() {
        OrderedDialog first = new OrderedDialog(activity);
        OrderedDialog second = new OrderedDialog(activity);
        first.show(1);
        // Order 5 waits behind the showing order-1 dialog instead of being shown.
        second.show(5);
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        first.dismiss();
        // The hand-over is posted, so the next dialog appears only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(second.isShowing());
    }

    @Test
    public void sameOrderIsIgnoredWhenAsked() {
        OrderedDialog first = new OrderedDialog(activity);
        OrderedDialog twin = new OrderedDialog(activity);
        first.show(3);
        // With these flags, a second dialog of an order already present is dropped. The twin never
        // shows, and order 3 is gone once the first dialog is dismissed.
        twin.show(3, false, true);
        first.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(twin.isShowing());
        assertFalse(OrderedDialogShowUtil.contains(activity, 3));
    }

    @Test
    public void delayedDismissHandsOnAfterTheDelay() {
        OrderedDialog first = new OrderedDialog(activity);
        // The queue is held for 500 ms after this dialog is dismissed.
        first.setDelay(500);
        OrderedDialog second = new OrderedDialog(activity);
        first.show(2);
        second.show(1);
        first.dismiss();
        ShadowLooper.idleMainLooper();
        // Running posted work alone is not enough. The 500 ms delay must pass before the waiting
        // dialog shows.
        assertFalse(second.isShowing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(second.isShowing());
    }

    @Test
    public void materialDialogDismissReleasesTheQueue() {
        // A material dialog joins the same queue as plain ones, so dismissing it releases the
        // plain dialog that waits behind it.
        OrderedMaterialDialog material = new OrderedMaterialDialog.Builder(activity).content("a").build();
        OrderedDialog next = new OrderedDialog(activity);
        material.show(4);
        next.show(1);
        assertTrue(material.isShowing());
        assertFalse(next.isShowing());
        material.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(next.isShowing());
    }

    @Test
    public void destroyedPageDropsItsQueue() {
        OrderedDialog first = new OrderedDialog(activity);
        first.show(1);
        // Destroying the activity closes its showing dialog and removes that dialog's order from
        // the queue.
        controller.pause().stop().destroy();
        assertFalse(first.isShowing());
        assertFalse(OrderedDialogShowUtil.contains(activity, 1));
    }
}
