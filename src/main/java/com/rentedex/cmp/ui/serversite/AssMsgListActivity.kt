/*
 * An activity shell whose screen content is a new AssMsgListFragment.
 */
package com.rentedex.cmp.ui.serversite
import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.ui.main.CMPBasePadActivity
class AssMsgListActivity : CMPBasePadActivity() {
    override fun getFragment(): LifecycleFragment = AssMsgListFragment()
}
