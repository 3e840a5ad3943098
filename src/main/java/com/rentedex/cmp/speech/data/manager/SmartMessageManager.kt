/*
 * Polls a server for "smart messages" on a main-looper Handler and shows them through an ordered
 * dialog that opens SpeechSmartMessageActivity. initAutoRefresh posts pollingRunnable after one
 * second, and each run goes to isTimeToGetMessage. That method reads the per-user speech settings
 * from Realm, checks the service time window and the remind interval, and then either calls
 * getSmartMessage or reposts itself. Each response schedules the next poll through postNextPoll,
 * parses the typed entries into pending fields, and moves them into messageList when the main
 * activity is on top. onPause and onDestory stop the cycle, and isInit plus the runnable's
 * identity keep in-flight requests from restarting it.
 */
package com.rentedex.cmp.speech.data.manager

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.common.utils.DateUtil
import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.`object`.SpeechSettingRealmBean
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.speech.R
import com.rentedex.cmp.speech.data.model.ArrangeMessage
import com.rentedex.cmp.speech.data.model.ChartMessage
import com.rentedex.cmp.speech.data.model.CultureMessage
import com.rentedex.cmp.speech.data.model.DataList
import com.rentedex.cmp.speech.data.model.Items
import com.rentedex.cmp.speech.data.model.StatisticsMessage
import com.rentedex.cmp.speech.domain.util.InvokeUtil
import com.rentedex.cmp.speech.ui.activity.SpeechSmartMessageActivity
import com.rentedex.cmp.speech.ui.view.MoveImageView
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 小致智能消息管理类
 */
class SmartMessageManager {
    /**
     * Only the companion's instance creates this object, so the pending lists and polling state
     * below exist once.
     */
    private constructor()

    companion object {
        @JvmStatic
        var isAppDownLoaded = false
        // Cleared and refilled just before the dialog is requested, in the order culture,
        // statistics, arrange, chart.
        var messageList = ArrayList<Any>()
        @JvmStatic
        var instance = SmartMessageManager()
    }

    /**
     * A new Runnable is built on each init cycle. postNextPoll compares identity against it, so a
     * request started before onPause cannot reschedule after the next initAutoRefresh.
     */
    private var pollingRunnable: Runnable? = null
    private var isInit = false
    /**
     * Every scheduled poll runs on the main thread, including the Realm read in
     * isTimeToGetMessage.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var speechSettingRealmBean: SpeechSettingRealmBean? = null
    private val url = "/rentedex/rest/xiaozhi/obtainMessage"
    /**
     * The culture and chart lists grow across responses until a dialog takes them. Only the latest
     * statistics and arrange message is kept.
     */
    private var cultureList = ArrayList<Any>()
    private var chartList = ArrayList<Any>()
    /**
     * Arrange items are collected here per response and cleared when isNeedSearch is false.
     */
    private var meetList = ArrayList<Items>()
    private var taskList = ArrayList<Items>()
    private var calendarList = ArrayList<Items>()
    private var arrMessage: ArrangeMessage? = null
    private var staMessage: StatisticsMessage? = null

    /**
     * Returns without scheduling while InvokeUtil reports a download. A repeated call removes the
     * pending post first, so only one post stays queued, and the first run is always one second
     * later.
     */
    fun initAutoRefresh() {
        if (InvokeUtil.isDownloading()) {
            return
        }

        if (!isInit) {
            isInit = true
            pollingRunnable = Runnable {
                // The runnable passes itself so that getSmartMessage and postNextPoll reschedule
                // exactly this instance.
                isTimeToGetMessage(pollingRunnable!!)
            }
        } else handler.removeCallbacks(pollingRunnable)

        handler.postDelayed(pollingRunnable, 1000)
    }

    fun onDestory() {
        handler.removeCallbacks(pollingRunnable)
        // Clearing isInit makes postNextPoll ignore callbacks still in flight and makes the next
        // initAutoRefresh build a fresh runnable.
        isInit = false
    }

    fun onPause() {
        handler.removeCallbacks(pollingRunnable)
        isInit = false
    }

    /**
     * Several exits return without reposting: no messageConfig, showSmartPopAndhasCheckPwd true, a
     * missing xzServiceDada or a code other than 1000, or the main switch off. After any of them,
     * polling stays stopped until initAutoRefresh is called again.
     */
    private fun isTimeToGetMessage(pollingRunnable: Runnable) {
        SpeechAuthManager.messageConfig ?: return

        if (InvokeUtil.showSmartPopAndhasCheckPwd()) {
            return
        }

        if (SpeechAuthManager.xzServiceDada != null && SpeechAuthManager.xzServiceDada.code == 1000) {
            var realm = Realm.getDefaultInstance()
            try {
                val serverInfo = ServerInfoManager.getServerInfo()
                val serverId = serverInfo.serverID
                val userInfo = CMPUserInfoManager.getUserInfo()
                val userId = userInfo.userID
                // The key has the form serverId_userId, for example "S1_42".
                val servieId_userID = "$serverId" + "_" + userId
                // copyFromRealm detaches the record, so it stays readable after realm.close() in
                // finally.
                speechSettingRealmBean = realm.where(SpeechSettingRealmBean::class.java).equalTo("servieId_userID", servieId_userID).findFirst()?.let { realm.copyFromRealm(it) }
                if (speechSettingRealmBean == null) {
                    speechSettingRealmBean = SpeechSettingRealmBean()
                }

            } catch (e: Exception) {
                realm.cancelTransaction()
            } finally {
                realm.close()
            }


            // If the query threw, speechSettingRealmBean still holds the value from the previous
            // poll, because it is a field.
            if (speechSettingRealmBean != null && !speechSettingRealmBean!!.isMainSwitch) {
                return
            }

            val currentTime = System.currentTimeMillis()
            // The value is a millisecond timestamp string written by getSmartMessage, and it stays
            // null until the first fetch.
            val lastTime = LocalDataUtile.getDataForKey("smart_message_get_time")


            // remindStep is compared directly with millisecond differences. For example, 1800000
            // means 30 minutes.
            val remindStep = SpeechAuthManager.messageConfig.remindStep.toLong()
            if (isTimeRange(currentTime)) {
                if (lastTime == null) {
                    getSmartMessage(pollingRunnable, remindStep)
                } else {
                    // Example: last fetch at 10:00, now 10:20, step 30 min. The diff is 20 min, so
                    // the poll is reposted after 10 min. A last fetch on an earlier day fetches at
                    // once.
                    if (isSameDay(currentTime, lastTime.toLong())) {
                        val timeDiff = currentTime - lastTime.toLong()
                        if (timeDiff >= remindStep) {
                            getSmartMessage(pollingRunnable, remindStep)
                        } else {
                            handler.postDelayed(pollingRunnable, remindStep - timeDiff)
                        }
                    } else {
                        getSmartMessage(pollingRunnable, remindStep)
                    }
                }

            } else {
                // Outside the window, the delay runs to the next service start. Formatting and
                // reparsing yyyy-MM-dd gives local midnight of today.
                val currentDate = Date(currentTime)
                val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
                val startTime = simpleDateFormat.parse(SpeechAuthManager.messageConfig.serviceStartTime)
                val simpleDateFormat2 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val s = simpleDateFormat2.format(currentDate)
                val date = simpleDateFormat2.parse(s)
                val nextDayTimeMills:Long
                // 服务开始时间相对于当天零点的毫秒数
                val startOffset = startTime!!.hours*60*60*1000 + startTime.minutes * 60 * 1000
                // Example: start "08:30" gives startOffset 30,600,000 ms. At 07:00 the delay is
                // 1.5 h. At 22:00 it is 2 h to midnight plus 8.5 h, which is 10.5 h.
                if (currentTime < date.time + startOffset){
                    nextDayTimeMills = date.time + startOffset - currentTime
                }else{
                    nextDayTimeMills = date.time + 24*60*60*1000 - currentTime + startOffset
                }
                handler.postDelayed(pollingRunnable,nextDayTimeMills)
            }
        }
    }

    private fun getSmartMessage(pollingRunnable: Runnable, remindStep: Long) {
        LogUtils.i("wuwu", { "开始获取智能消息" })
        // The time is saved before the request, so a failed fetch still counts as the last fetch
        // for the interval check.
        LocalDataUtile.saveDataForKey("smart_message_get_time", "${System.currentTimeMillis()}", true)
        val serverInfo = ServerInfoManager.getServerInfo()
        //组装类型
        val typesArray = JSONArray()

        // Example: only culture and chart on gives ["culture","chart"]. A null bean sends an empty
        // array.
        speechSettingRealmBean?.let {
            if (it.isCultureSwitch())
                typesArray.put("culture")

            if (it.isStatisticsSwitch())
                typesArray.put("statistics")

            if (it.isArrangeSwitch())
                typesArray.put("arrange")

            if (it.isChartSwitch())
                typesArray.put("chart")
        }

        val rquestBean = JSONObject()
        rquestBean.put("messageTypeList", typesArray)
        LogUtils.i("wuwuwu", { rquestBean.toString() })
        OkHttpRequestUtil.postAsync(serverInfo.serverurl + url,
                rquestBean.toString(), object : ICMPHttpResponseHandler() {
            override fun onFailure(request: Call?, e: Exception?) {
                e?.printStackTrace()
                //失败后按间隔继续轮询
                postNextPoll(pollingRunnable, remindStep)
            }

            override fun onResponse(response: Response?) {
                var jsondata: JSONArray?

                val jsonString = response?.body()?.string()
                LogUtils.i("wuwuwu", { jsonString })
                // The next poll is scheduled before parsing, so a JSON error or an early return
                // below still keeps polling.
                postNextPoll(pollingRunnable, remindStep)

                try {
                    val jsonData = JSONObject(jsonString)
                    // A body without a "data" array returns and leaves all pending messages
                    // untouched.
                    jsondata = jsonData.optJSONArray("data") ?: return

                    //如果没有数据也不需要继续查找了。
                    if (jsondata.length() == 0 && !isNeedSearch) {
                        return
                    }

                    //如果不需要继续查找，先把共用的集合清空
                    if (!isNeedSearch) {
                        // Arrange items are rebuilt per response, while culture and chart entries
                        // keep accumulating.
                        meetList.clear()
                        taskList.clear()
                        calendarList.clear()
                    }


                    //遍历数组去找数据
                    for (i in 0 until jsondata.length()) {
                        val jsonDataList = jsondata.getJSONObject(i)

                        when (jsonDataList.optString("type")) {
                            "arrange" -> {
                                val arrangeMessage = GsonUtil.fromJson(jsonDataList, ArrangeMessage::class.java)
                                for (data in arrangeMessage.dataList) {

                                    when (data.type) {
                                        "meeting" -> meetList.addAll(data.items)
                                        "taskManage" -> taskList.addAll(data.items)
                                        "calendar" -> calendarList.addAll(data.items)
                                    }
                                }

                                // dataList is rebuilt as one entry per type from copies of the
                                // shared lists. For example, two meeting blocks of 2 and 3 items
                                // become one meeting entry of 5. Copying keeps the next response's
                                // clear() from altering arrMessage.
                                arrangeMessage.dataList.clear()
                                if (meetList.isNotEmpty()) arrangeMessage.dataList.add(DataList("meeting", ArrayList(meetList)))
                                if (taskList.isNotEmpty()) arrangeMessage.dataList.add(DataList("taskManage", ArrayList(taskList)))
                                if (calendarList.isNotEmpty()) arrangeMessage.dataList.add(DataList("calendar", ArrayList(calendarList)))
                                arrMessage = arrangeMessage
                            }
                            "culture" -> {
                                val cultureMessage = GsonUtil.fromJson(jsonDataList, CultureMessage::class.java)
                                cultureList.add(cultureMessage)
                            }
                            "statistics" -> {
                                val message = GsonUtil.fromJson(jsonDataList, StatisticsMessage::class.java)
                                staMessage = message
                            }
                            "chart" -> {
                                val chartMessage = GsonUtil.fromJson(jsonDataList, ChartMessage::class.java)
                                chartList.add(chartMessage)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    return
                }

                //和UI打交道
                var topActivity = BaseApplication.instance.getTopActivity()
                // Pending data is moved only when the top activity is the named main activity and
                // showSmartPop allows it. Otherwise it waits for a later response.
                if (topActivity is CMPBaseActivity && InvokeUtil.showSmartPop()) {
                    if (topActivity.javaClass.name == "com.rentedex.cmp.ui.main.MainActivity") {
                        for (it in topActivity.supportFragmentManager.fragments) {
                            // While a fragment tagged "kj_diloag" is present, this returns with
                            // everything still pending.
                            if ("kj_diloag" == it.tag) {
                                //该对话框已经显示时不再弹出
                                return
                            }
                        }

                        //先清空集合
                        messageList.clear()
                        if (cultureList.isNotEmpty()) {
                            messageList.addAll(cultureList)
                            cultureList.clear()
                        }

                        if (staMessage != null) {
                            messageList.add(staMessage!!)
                            staMessage = null
                        }

                        if (arrMessage != null) {
                            messageList.add(arrMessage!!)
                            arrMessage = null
                        }

                        if (chartList.isNotEmpty()) {
                            messageList.addAll(chartList)
                            chartList.clear()
                        }

                        //顺序弹窗显示
                        isNeedSearch = false
                        OrderedDialogWrapper(9993)
                                .setActivity(topActivity)
                                .setOnShowCommandListener(object : OrderedDialogWrapper.OnShowCommandListener {
                                    // Runs when the wrapper decides this dialog's turn has come.
                                    // The activity start is posted to the UI thread.
                                    override fun onShowCommand(dismissListener: OrderedDialogWrapper.OnDismissListener) {
                                        Intent().setClass(topActivity, SpeechSmartMessageActivity::class.java).run {
                                            topActivity.runOnUiThread {
                                                val robert = topActivity.findViewById<MoveImageView>(R.id.img_Robort)
                                                // With the robot image visible, the start uses a
                                                // shared-element transition named "speech" from that
                                                // view.
                                                if (robert.visibility == View.VISIBLE) ActivityCompat.startActivity(topActivity, this, ActivityOptionsCompat.makeSceneTransitionAnimation(topActivity, robert, "speech").toBundle())
                                                else topActivity.startActivity(this)
                                                // Hands the wrapper's dismiss listener to the
                                                // activity so the ordered queue can continue when it
                                                // closes.
                                                SpeechSmartMessageActivity.addDismissListener(dismissListener)
                                            }

                                        }
                                    }

                                }).setShowJudge(SmartMessageShowJudge()).show()
                        return
                    }
                }
                // Reached when the dialog was not requested, so pending fields keep their data.
                isNeedSearch = false
            }
        })

    }

    /**
     * When false, an empty data array ends processing and the arrange lists are cleared before
     * each parse.
     */
    private var isNeedSearch = false

    /**
     * The runnable is removed first so at most one post of it is queued. A stale runnable, or a
     * stopped cycle, schedules nothing.
     */
    private fun postNextPoll(runnable: Runnable, delay: Long) {
        if (isInit && runnable === pollingRunnable) {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, delay)
        }
    }

    /**
     * 判断是不是同一天
     */
    private fun isSameDay(currentTime: Long, lastTime: Long): Boolean {
        // Two times are the same day when DateUtil.getDateYMD returns equal strings for both.
        val currentDate = Date(currentTime)
        val lastDate = Date(lastTime)
        val currentDateYMD = DateUtil.getDateYMD(currentDate)
        val lastDateYMD = DateUtil.getDateYMD(lastDate)
        if (currentDateYMD == lastDateYMD) {
            return true
        } else {
            return false
        }
    }

    /**
     * 是否在服务时間内
     */
    private fun isTimeRange(currentTime: Long): Boolean {
        val currentDate = Date(currentTime)
        val dateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
        val currentDateStr = dateFormat.format(currentDate)
        // Parsing and reformatting normalises the configured times to zero-padded HH:mm, so the
        // string comparison below orders like clock time. Both ends are inclusive.
        val startTime = dateFormat.format(dateFormat.parse(SpeechAuthManager.messageConfig.serviceStartTime))
        val endTime = dateFormat.format(dateFormat.parse(SpeechAuthManager.messageConfig.serviceEndTime))
        if (currentDateStr >= startTime && currentDateStr <= endTime) {
            return true
        } else {
            return false
        }


    }

}
