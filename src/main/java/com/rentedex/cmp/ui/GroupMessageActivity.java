/*
 * Hosts a new GroupMessageFragment as the content of this CMPBasePadActivity screen.
 */
package com.rentedex.cmp.ui;

import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.ui.main.CMPBasePadActivity;

public class GroupMessageActivity extends CMPBasePadActivity {
    @Override
    protected LifecycleFragment getFragment() {
        return new GroupMessageFragment();
    }
}
