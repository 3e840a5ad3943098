/*
 * Open button of an update dialog: it opens the download URL with a VIEW intent and, only when
 * some app accepts it, finishes every activity on the application's activity stack.
 */
package com.rentedex.cmp.manager.updateapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.utils.LogUtils

class OptionalUpdateOpenListener(private val downloadUrl: String,
                                 private val activity: Activity) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, dialogAction: DialogAction) {
        //跳转下载
        LogUtils.i("点击了确定")

        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val content_url = Uri.parse(downloadUrl)
        intent.data = content_url
        // If no app can open the URL, the app is left open and the loop below never runs.
        try {
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity leaves onClick.
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.i("no app can open the download url")
            return
        }

        // Reached only after a successful start, so the app closes while another app handles the
        // download URL.
        for (next in BaseApplication.instance.activityStack) {
            next.finish()
        }
    }
}
