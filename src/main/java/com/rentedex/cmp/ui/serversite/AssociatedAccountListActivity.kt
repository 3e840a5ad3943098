/*
 * An activity shell whose screen content is a new AssociatedAccountListFragment.
 */
package com.rentedex.cmp.ui.serversite
import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.ui.main.CMPBasePadActivity
class AssociatedAccountListActivity : CMPBasePadActivity() {
    override fun getFragment(): LifecycleFragment = AssociatedAccountListFragment()
}
