/*
 * CMPBasePadActivity subclass whose content comes from a new PrivacyProtectionFragment; it returns
 * true from isClearPadDetail, hides the img_Robort view whenever showRobortButton is called, and
 * ignores session-invalid alert requests.
 */
package com.rentedex.cmp.ui

import android.view.View

import com.rentedex.cmp.R
import com.rentedex.cmp.common.base.LifecycleFragment
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity
import com.rentedex.cmp.speech.ui.view.MoveImageView
import com.rentedex.cmp.ui.main.CMPBasePadActivity

class PrivacyProtectionActivity : CMPBasePadActivity() {
    override fun getFragment(): LifecycleFragment {
        return PrivacyProtectionFragment()
    }

    override fun isClearPadDetail(): Boolean {
        return true
    }

    override fun showRobortButton() {
        findViewById<MoveImageView>(R.id.img_Robort).visibility = View.GONE
    }

    override fun showSessionInvalidAlert(dialogEntity: CMPDialogEntity?) {
    }
}
