/*
 * Stand-in for the RongCloud IM kit's base screen (io.rong.imkit.RongBaseActivity): a plain
 * support-library activity.
 */
package io.rong.imkit;

import android.support.v4.app.FragmentActivity;

public class RongBaseActivity extends FragmentActivity {
}
