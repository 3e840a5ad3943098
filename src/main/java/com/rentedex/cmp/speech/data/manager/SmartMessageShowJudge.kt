package com.rentedex.cmp.speech.data.manager

import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper
import com.rentedex.cmp.speech.domain.util.InvokeUtil

/**
 * When the smart-message window may show: not while the app's update downloads, nor while a
 * login dialog holds pop-ups back.
 */
class SmartMessageShowJudge : OrderedDialogWrapper.ShowJudge {
    override fun onJudge(): Boolean {
        return !InvokeUtil.isDownloading() && InvokeUtil.showSmartPop()
    }
}
