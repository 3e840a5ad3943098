/*
 * Opens an app by id after speaking the dialog's reply. For app ids "62", "56" and "58" it first
 * fetches the tab-bar setting asynchronously. An app found among the bar buttons opens after 1500
 * ms; otherwise the app key's permission decides, and "62" is still delayed while the other two
 * open at once. Any other id goes straight to the permission check. Apps open only when the
 * controller is an XzOldController, and a failed permission check speaks a "could not find that
 * app" reply.
 */
package com.rentedex.cmp.speech.domain.cmd.command

import android.content.Context
import android.os.Handler
import com.rentedex.cmp.cmpex.CMPErrorCode
import com.rentedex.cmp.m3_base.entity.CMPResultCallback
import com.rentedex.cmp.m3_base.entity.TabSetting
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse
import com.rentedex.cmp.speech.domain.controller.XzOldController
import com.rentedex.cmp.speech.domain.controller.base.BaseController
import com.rentedex.cmp.speech.domain.model.ReciveFormController
import com.rentedex.cmp.speech.domain.util.InvokeUtil

class OpenAppCommand(val res: CommunicateResponse, val myController: BaseController, val appId: String, val appKey: String) : CommandNode(res, myController) {

    private var mContext: Context? = null

    init {
        mContext = myController.context
    }

    override fun excute(): ReciveFormController? {
        myController.setAutoListen(false)
        val say = res.actionList[0].say
        // These three ids take the tab-bar route, and every other id relies on the app key alone.
        if (appId == "62" || "56" == appId || "58" == appId) {
            // Filled inside the callback, so it holds the bar ids only once onSuccess runs.
            val barIds = ArrayList<String>()
            InvokeUtil.getTabBarSetting("", object : CMPResultCallback<TabSetting>() {
                override fun onSuccess(tabSetting: TabSetting) {
                    val pair = tabSetting.barButtons
                    // A null or empty button list ends the callback with nothing spoken and no app
                    // opened.
                    if (pair != null && pair.isNotEmpty()) {
                        for (aBarButtons in pair) {
                            barIds.add(aBarButtons.appId)
                        }
                        if (barIds.contains(appId)) {
                            myContorller.refreshAndSpeech(say, say)
                            // Handler() binds to the Looper of the thread running this callback,
                            // and the launch runs 1500 ms after the reply starts.
                            Handler().postDelayed({
                                // The type check smart-casts myController so startActivityToApp
                                // can be called; other controller types speak the reply but open
                                // nothing.
                                if (myController is XzOldController) {
                                    myController.startActivityToApp(appId, say)
                                }
                            }, 1500)
                        } else if ("62" == appId) {
                            if (InvokeUtil.hasPermissionsByAppKey(appKey)) {
                                myContorller.refreshAndSpeech(say, say)
                                Handler().postDelayed({
                                    if (myController is XzOldController) {
                                        myController.startActivityToApp(appId, say)
                                    }
                                }, 1500)
                            } else {
                                myController.refreshAndSpeech("很抱歉，我没能找到该应用", "很抱歉，我没能找到该应用")
                            }
                        } else {
                            // Ids 56 and 58 that are missing from the tab bar open immediately
                            // once the permission check passes.
                            if (InvokeUtil.hasPermissionsByAppKey(appKey)) {
                                myController.refreshAndSpeech(say, say)
                                if (myController is XzOldController) {
                                    myController.startActivityToApp(appId, say)
                                }
                            } else {
                                myController.refreshAndSpeech("很抱歉，我没能找到该应用", "很抱歉，我没能找到该应用")
                            }
                        }
                    }
                }

                override fun onError(cmpError: CMPErrorCode) {

                }
            })
        } else {
            // Ids outside the tab-bar set open with no delay as soon as the permission check
            // passes.
            if (InvokeUtil.hasPermissionsByAppKey(appKey)) {
                myContorller.refreshAndSpeech(say, say)
                if (myController is XzOldController) {
                    myController.startActivityToApp(appId, say)
                }
            } else {
                myController.refreshAndSpeech("很抱歉，我没能找到该应用", "很抱歉，我没能找到该应用")
            }
        }
        // Returns null straight away; for tab-bar ids the speaking and opening happen later in the
        // callback.
        return null
    }
}
