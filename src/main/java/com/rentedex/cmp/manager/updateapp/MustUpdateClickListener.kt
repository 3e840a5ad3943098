/*
 * Dialog button callback that sends the user to the download URL through a VIEW intent, then
 * finishes every activity on the application's activity stack.
 */
package com.rentedex.cmp.manager.updateapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.common.utils.LogUtils

class MustUpdateClickListener(private val downloadUrl: String,
                              private val activity: Activity) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, dialogAction: DialogAction) {
        //跳转下载
        LogUtils.i("点击了确定")

        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse(downloadUrl)
            intent.data = content_url
            activity.startActivity(intent)

        } catch (e: Exception) {
            // Any exception lands here, not just a missing browser, and the URL is shown so the
            // user can fetch the update by hand.
            toast("无法跳转浏览器，请前往${downloadUrl}下载最新版本", Toast.LENGTH_LONG)
        }

        // Runs whether or not the browser opened, so the app always closes its tracked activities
        // after this click.
        for (next in BaseApplication.instance.activityStack) {
            next.finish()
        }
    }
}
