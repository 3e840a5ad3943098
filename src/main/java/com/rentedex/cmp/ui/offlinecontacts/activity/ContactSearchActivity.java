/*
 * Supplies a fresh ContactSearchFragmentDialog to the base activity through getFragment; the
 * activity itself holds no other logic.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.ui.main.CMPBasePadActivity;

/**
 * 通讯录搜索的界面，内容为 ContactSearchFragmentDialog（范围等参数取自 intent）
 */
public class ContactSearchActivity extends CMPBasePadActivity {
    @Override
    protected LifecycleFragment getFragment() {
        return new ContactSearchFragmentDialog();
    }
}
