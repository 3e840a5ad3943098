package com.rentedex.cmp.ui.serversite

import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.ui.main.CMPBasePadActivity

/**
 * 关联账号消息和切换单位的界面，内容为 AssMsgListFragment
 */
class AssMsgListActivity : CMPBasePadActivity() {
    override fun getFragment(): LifecycleFragment {
        return AssMsgListFragment()
    }
}
