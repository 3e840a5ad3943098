/*
 * Routes a screen-orientation option to PadMainActivity's own handler when the activity is one,
 * and otherwise to the shared OrientationControl helper.
 */
package com.rentedex.cmp.utiles;

import android.app.Activity;

import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.ui.main.PadMainActivity;

public class M3OrientationControl
{
    public static void routeScreenOrientation(Activity activity, String option)
    {
        if (activity instanceof PadMainActivity) {
            ((PadMainActivity) activity).routeScreenOrientation(option);
        } else {
            OrientationControl.routeScreenOrientation(activity, option);
        }
    }
}
