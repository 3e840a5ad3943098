/*
 * Web screen built on WebViewActivity that keeps the floating img_Robort view hidden, both at
 * creation and on each showRobortButton call, turns swiping off in onStart, and shows nothing when
 * a session-invalid alert is requested. Its onMessage hook injects the bundled cmp-jsbridge.js as
 * a javascript: URL when a page starts, and swaps in a local no-network page when loading fails.
 */
package com.rentedex.cmp.ui

import android.os.Bundle
import android.view.View

import cmp.jsbridge.util.ReadFileUtil

import com.rentedex.cmp.R
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity
import com.rentedex.cmp.speech.ui.view.MoveImageView

class ForgetPasswordActivity : WebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MoveImageView>(R.id.img_Robort).visibility = View.GONE
    }


    override fun onStart() {
        super.onStart()
        setSwipeAble(false)
    }

    override fun showRobortButton() {
        findViewById<MoveImageView>(R.id.img_Robort).visibility = View.GONE
    }


    override fun showSessionInvalidAlert(dialogEntity: CMPDialogEntity?) {
    }

    override fun onMessage(id: String?, data: Any?): Any? {
        super.onMessage(id, data)
        if ("onPageStarted" == id) {
            val text = ReadFileUtil.getBridgeJs(this, "cmp-jsbridge.js")
            loadUrl("javascript:" + text)
        }
        // Only ThemeColor.type 0 or 1 picks a bundled page, while the history is cleared for any
        // value; onMessage returns null whatever super returns.
        if ("onReceivedError" == id) {
            if (ThemeColor.type == 0) {
                appView.loadUrl("file:///android_asset/nonetwork.html")
            } else if (ThemeColor.type == 1) {
                appView.loadUrl("file:///android_asset/nonetwork_since_71sp1.html")
            }
            appView.clearHistory()
        }
        return null
    }
}
