package com.rentedex.cmp.ui.serversite

import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.ui.main.CMPBasePadActivity

/**
 * 关联账号管理的界面，内容为 AssociatedAccountListFragment
 */
class AssociatedAccountListActivity : CMPBasePadActivity() {
    override fun getFragment(): LifecycleFragment {
        return AssociatedAccountListFragment()
    }
}
