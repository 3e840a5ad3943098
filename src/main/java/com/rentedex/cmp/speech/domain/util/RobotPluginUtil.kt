/*
 * Opens the speech Q&A screen for an intent. It reads params.intentId from the given JSON and
 * requests the server's aiApp entry for that id asynchronously. On success it starts the intent
 * from XiaoZhiUtil.getIntentToSpeech with the reply's data object attached as SPEECH_QA_TIPS. On
 * error it asks for a one-button alert by broadcast, carrying the server's message, and logs the
 * error.
 */
package com.rentedex.cmp.speech.domain.util

import android.content.Context
import android.content.Intent

import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver
import com.rentedex.cmp.speech.R

import org.json.JSONException
import org.json.JSONObject

object RobotPluginUtil {
    fun toQaActivity(context: Context, json: JSONObject) {
        try {
            val param = json.optJSONObject("params")
            val intentId = param.optString("intentId")
            // The request URL is the stored server URL, then the fixed aiApp path, then intentId
            // as the last path segment.
            val serverInfo: ServerInfo = ServerInfoManager.getServerInfo()
            // getAsync returns at once, and the reply is handled later in one of the two callbacks
            // below.
            OkHttpRequestUtil.getAsync(
                serverInfo.serverurl + "/rentedex/rest/xiaozhi/aiApp/" + intentId,
                object : CMPStringHttpResponseHandler() {
                    override fun onSuccess(result: String?) {
                        val intent = XiaoZhiUtil.getIntentToSpeech(context)
                        // This callback runs outside the try of toQaActivity, so a malformed
                        // reply or one without a data object stops here and opens nothing.
                        val jsonObject: JSONObject
                        try {
                            jsonObject = JSONObject(result)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return
                        }
                        val dataObject = jsonObject.optJSONObject("data") ?: return
                        intent.putExtra("SPEECH_QA_TIPS", dataObject.toString())
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity, such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }

                    override fun onError(error: JSONObject?) {
                        // Describes the dialog to show: a tip title, the server's message and a
                        // single confirm button.
                        val entity = CMPDialogEntity()
                        entity.title = context.getString(R.string.common_tip)
                        // error may be null, and then the message is null as well.
                        entity.message = error?.optString("message")
                        val list = ArrayList<String>()
                        list.add(context.getString(R.string.common_sure))
                        entity.buttonTitles = list
                        val message = GsonUtil.toJson(entity)
                        // The dialog is requested by broadcast rather than shown here: the entity
                        // goes as JSON under data, and type showAlertView names the action.
                        val intent = Intent(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action)
                        intent.putExtra("data", message)
                        intent.putExtra("type", "showAlertView")
                        context.sendBroadcast(intent)
                        // The log text is supplied through a LogInfo object that returns the error
                        // in string form.
                        LogUtils.i("wuwu", object : LogUtils.LogInfo {
                            override fun getLog(): String {
                                return "$error"
                            }

                        })

                    }

                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
