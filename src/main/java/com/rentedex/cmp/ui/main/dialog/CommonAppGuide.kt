/*
 * Shows a guide dialog in the guide style with the common_app_guide layout, and dismisses it when
 * the close view is tapped, with rapid repeat taps filtered by throttleFirstClick.
 */
package com.rentedex.cmp.ui.main.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.rentedex.cmp.R
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialog

class CommonAppGuide(activity: Activity) :
    OrderedDialog(activity, R.style.style_guide_dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDelay(500)
        setContentView(R.layout.common_app_guide)
        findViewById<View>(R.id.close).throttleFirstClick {
            dismiss()
        }
    }

}
