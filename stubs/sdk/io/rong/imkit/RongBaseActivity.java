/*
 * Stand-in for the RongCloud IM kit's base screen (io.rong.imkit.RongBaseActivity): a plain
 * support-library activity whose content sits below a title container that subclasses may fill,
 * and that keeps the context it was attached to (getOriginalContext).
 */
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RongBaseActivity extends FragmentActivity {
    protected ViewGroup titleContainer;
    private Context originalContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        originalContext = newBase;
        super.attachBaseContext(newBase);
    }

    public Context getOriginalContext() {
        return originalContext;
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleContainer = new FrameLayout(this);
        root.addView(titleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(LayoutInflater.from(this).inflate(layoutResID, root, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(root);
    }
}
