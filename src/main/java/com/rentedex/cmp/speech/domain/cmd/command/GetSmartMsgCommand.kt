/*
 * Answers a voice request for work reminders on one date. A "satisfy" first action with a message
 * configuration takes its date from the merged date/time slots, rejects future dates and dates
 * before 2000-01-01 with a spoken reply, and otherwise posts that date as both the start and the
 * end of a search to the server. A non-empty "data" array in the reply speaks an acknowledgement
 * and queues an ordered dialog that opens SpeechSmartMessageActivity with the raw response, while
 * an empty one speaks a not-found reply. Any other action type speaks the bot's own text.
 */
package com.rentedex.cmp.speech.domain.cmd.command

import android.content.Intent
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager
import com.rentedex.cmp.speech.domain.controller.base.BaseController
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine
import com.rentedex.cmp.speech.domain.model.ReciveFormController
import com.rentedex.cmp.speech.domain.util.TimeFormat
import com.rentedex.cmp.speech.ui.activity.SpeechSmartMessageActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GetSmartMsgCommand(val res: CommunicateResponse, val contorller: BaseController) : CommandNode(res, contorller) {

    /**
     * A relative path, appended to the serverurl from ServerInfoManager when the request is built.
     */
    private val url = "/rentedex/rest/xiaozhi/obtainMessage"

    override fun excute(): ReciveFormController? {
        // Only the first entry of actionList is checked, so an empty list cannot reach any branch.
        if ("satisfy" == res.actionList[0].actionType.type) {
            IFlySpeechEngine.setIsFirst(true)
            // A null messageConfig goes to the final else branch, which speaks a reply that the
            // backend must be upgraded first.
            if (SpeechAuthManager.messageConfig != null) {
                var unitTime = ""
                val slotsList = res.schema.botMergedSlots
                // Each matching slot overwrites unitTime, so when several date or time slots exist
                // the last one in the list wins.
                for (slots in slotsList) {
                    if ("user_date" == slots.type || "user_time" == slots.type) {
                        // An empty normalized_word falls back to original_word, and the result
                        // must fit the yyyy-MM-dd pattern used by df below.
                        unitTime = TimeFormat.getUnitDate(
                            if ("" == slots.normalized_word) slots.original_word
                            else slots.normalized_word
                        )
                    }
                }

                // now keeps the time of day, so today parsed as 00:00 is not after now and passes,
                // while tomorrow at 00:00 is rejected as too early.
                val now = Date(System.currentTimeMillis())
                val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val earliestDate = df.parse("2000-01-01")
                if (df.parse(unitTime).after(now)) {
                    myContorller.refreshAndSpeech("亲，时间还没到哦", "亲，时间还没到哦")
                } else if (df.parse(unitTime).before(earliestDate)) {
                    myContorller.refreshAndSpeech("亲，我们当时还不认识哦", "亲，我们当时还不认识哦")
                } else {
                    val info = ServerInfoManager.getServerInfo()
                    // Sent empty, so the request carries only the date range.
                    val messageTypeList = JSONArray()
                    val searchParams = JSONObject()
                    // Start and end are the same value, so the search covers exactly one day.
                    searchParams.put("startDate", unitTime)
                    searchParams.put("endDate", unitTime)
                    val postJson = JSONObject()
                    postJson.put("messageTypeList", messageTypeList)
                    postJson.put("searchParams", searchParams)
                    // The log text is built lazily through LogInfo, so postJson is only serialized
                    // if LogUtils asks for it.
                    LogUtils.i("wuwuwu", object : LogUtils.LogInfo {
                        override fun getLog(): String {
                            return postJson.toString()
                        }
                    })

                    val requestUrl = info.serverurl + url
                    OkHttpRequestUtil.postAsync(requestUrl, postJson.toString(), object : CMPStringHttpResponseHandler() {

                        override fun onSuccess(result: String?) {
                            LogUtils.i("wuwuwu", object : LogUtils.LogInfo {
                                override fun getLog(): String? {
                                    return result
                                }
                            })

                            // A body that is not a JSON object reports a data error through the
                            // controller and returns from onSuccess without speaking anything.
                            val responseJson = try {
                                JSONObject(result)
                            } catch (e: JSONException) {
                                myContorller.handleResponseDataError()
                                return
                            }
                            val data = responseJson.optJSONArray("data")
                            // A missing "data" key and an empty array both lead to the not-found
                            // reply.
                            if (data != null && data.length() != 0) {
                                myContorller.setAutoListen(false)
                                myContorller.refreshAndSpeech("好的", "好的")

                                // With no top activity nothing opens, although "好的" has already
                                // been spoken.
                                val activity = BaseApplication.instance.getTopActivity() ?: return
                                // The wrapper decides when the dialog shows; the activity is
                                // launched only once it calls onShowCommand.
                                OrderedDialogWrapper(9993).setActivity(activity)
                                        .setOnShowCommandListener(object : OrderedDialogWrapper.OnShowCommandListener {
                                            override fun onShowCommand(dismissListener: OrderedDialogWrapper.OnDismissListener) {
                                                val it = Intent()
                                                it.setClass(activity, SpeechSmartMessageActivity::class.java)
                                                // The whole response string, not just its data
                                                // array, is passed under the key
                                                // intelligent_message.
                                                it.putExtra("intelligent_message", result)
                                                // runOnUiThread runs startActivity and the
                                                // registration of the wrapper's dismiss listener on
                                                // the main thread.
                                                activity.runOnUiThread {
                                                    activity.startActivity(it)
                                                    SpeechSmartMessageActivity.addDismissListener(dismissListener)
                                                }
                                            }
                                        })
                                        .setShowJudge(object : OrderedDialogWrapper.ShowJudge { override fun onJudge() = true })
                                        .show()
                            } else {
                                myContorller.setAutoListen(false)
                                myContorller.refreshAndSpeech("亲，没有查到相关工作提醒", "亲，没有查到相关工作提醒")
                            }
                        }

                        // Errors are logged and then passed unchanged to handleResponseError.
                        override fun onError(error: JSONObject?) {
                            LogUtils.i("wuwuwu", object : LogUtils.LogInfo {
                                override fun getLog(): String {
                                    return error.toString()
                                }
                            })
                            myContorller.handleResponseError(error)
                        }
                    })
                }
            } else {
                // In this branch and in both outcomes of a successful query, auto-listen is
                // switched off; only the non-satisfy path turns it on.
                myContorller.setAutoListen(false)
                myContorller.refreshAndSpeech("对不起，系统后台升级后才能支持该功能哦", "对不起，系统后台升级后才能支持该功能哦")
            }
        } else {
            myContorller.setAutoListen(true)
            val say = res.actionList[0].say
            myContorller.refreshAndSpeech(say, say)
        }
        // Always null, because the results arrive through controller calls, including the HTTP
        // callback that runs after this returns.
        return null
    }
}
