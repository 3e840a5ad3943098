package com.rentedex.cmp.ui.serversite

import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.ui.main.CMPBasePadActivity

/**
 * 添加或编辑关联账号的界面，内容为 AddAssociatedAccountFragment
 */
class AddAssociatedAccountActivity : CMPBasePadActivity() {
    override fun getFragment(): LifecycleFragment {
        return AddAssociatedAccountFragment()
    }
}
