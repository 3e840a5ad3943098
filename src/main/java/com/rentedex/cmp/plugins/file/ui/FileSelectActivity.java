/*
 * Hosts FileSelectFragment in the pad base activity, leaves the Robort button hooks empty, and
 * lets the fragment set a result code and data, which also finishes the activity.
 */
package com.rentedex.cmp.plugins.file.ui;

import android.content.Intent;

import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.ui.main.CMPBasePadActivity;

public class FileSelectActivity extends CMPBasePadActivity {
    @Override
    public void hideRobortButton() {

    }

    @Override
    public void showRobortButton() {

    }

    @Override
    protected LifecycleFragment getFragment() {
        return new FileSelectFragment();
    }

    public void sentResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
