/*
 * Shows a Wi-Fi attendance punch dialog that is pinned to the top of the screen and cannot be
 * closed by touching outside. It displays the date, a clock refreshed every five seconds and the
 * shift time. The sign button checks the current BSSID against the allowed list and then posts a
 * punch request. On a parseable JSON reply the tick progress bar finishes and dismisses the dialog
 * from its end listener. A failure shows a toast and resets the bar. wifiNameTv exists only after
 * init, so setWifiName must follow construction.
 */
package com.rentedex.cmp.ui

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rentedex.cmp.R
import com.rentedex.cmp.common.extentions.dpToPx
import com.rentedex.cmp.common.extentions.formatDate
import com.rentedex.cmp.common.extentions.intervalUntilSuccessOnMain
import com.rentedex.cmp.common.extentions.isActive
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.extentions.toast
import com.rentedex.cmp.common.utils.DeviceUtils
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialog
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.ui.main.utile.WifiSignInUtil
import com.rentedex.cmp.view.TickProgressBar
import java.util.Locale
import org.json.JSONObject

/**
 * A signType of 0 prefixes signTime with the on-work label; bssids holds the access points
 * accepted for punching.
 */
class WifiSignDialog(
        val activity: Activity,
        signType: Int,
        signTime: String,
        private val bssids: ArrayList<String>
) : OrderedDialog(activity, R.style.style_wifi_dialog) {

    /**
     * Hidden on every show and made visible when a punch request starts.
     */
    lateinit var signProgress: TickProgressBar

    private lateinit var wifiNameTv: TextView

    init {
        ownerActivity = activity
        // 13 dp side and 20 dp top padding, together with full width and TOP gravity, make the
        // dialog a banner at the top of the screen.
        window.decorView.apply {
            val p = dpToPx(13)
            val pT = dpToPx(20)
            setPadding(p, pT, p, 0)
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.TOP)
        //无论如何都禁止点外部关闭
        setCanceledOnTouchOutside(false)
        val view = LayoutInflater.from(context).inflate(R.layout.wifi_sign_dialog, null)
        val date = view.findViewById<TextView>(R.id.date)
        val round = view.findViewById<ImageView>(R.id.round)
        round.setColorFilter(ThemeColor.getThemeColor())
        // English locales get a day, short month name and year; every other language uses the
        // Chinese year-month-day pattern.
        if (Locale.getDefault().language == Locale.ENGLISH.language) {
            date.text = System.currentTimeMillis().formatDate(
                    "d MMM yyyy"
                    ,
                    Locale.ENGLISH
            )
        } else {
            date.text = System.currentTimeMillis().formatDate("yyyy年MM月dd日", Locale.CHINA)
        }

        val time = view.findViewById<TextView>(R.id.time)

        // The lambda refreshes the HH:mm clock and returns true to stop the timer once the
        // activity is inactive or the dialog is not showing.
        5000L.intervalUntilSuccessOnMain(true
                //检测时间任务5秒检测一次
        ) {
            time.text = System.currentTimeMillis().formatDate("HH:mm")
            //Activity不活跃或窗口未显示时，停止计时器
            return@intervalUntilSuccessOnMain !activity.isActive
                    || !isShowing
        }
        val signTimeTv = view.findViewById<TextView>(R.id.sign_time)
        // Any signType other than 0 shows signTime alone, without a label.
        signTimeTv.text = if (signType == 0) {
            context.getString(R.string.wifi_sign_in_on_work) + " " + signTime
        } else {
            signTime
        }
        val close = view.findViewById<View>(R.id.close)
        close.throttleFirstClick {
            dismiss()
        }

        signProgress = view.findViewById(R.id.signBtnProgress)
        val sign = view.findViewById<View>(R.id.signBtn)
        sign.throttleFirstClick {
            // The Wi-Fi is checked at click time, so a network change made after the dialog opened
            // is caught before any request is sent.
            if (!isCurWifiRight()) {
                toast(R.string.wifi_sign_connect_error)
                return@throttleFirstClick
            }
            //update ui
            signProgress.visibility = View.VISIBLE
            //打卡
            val currentWifi = WifiSignInUtil.getCurrentWifi(activity)
            val params = HashMap<String, String>()
            params["fixTime"] = signTime
            // Quotes are stripped from the SSID; with no current Wi-Fi, both ssid and mac are sent
            // as empty strings.
            params["ssid"] = fixSSID(currentWifi?.ssid ?: "")
            params["mac"] = currentWifi?.bssid ?: ""
            params["deviceId"] = DeviceUtils.getUuid(activity)
            val serverInfo = ServerInfoManager.getServerInfo()
            // The JSON body goes to the server's fastPunchCard path with a 30 s timeout.
            OkHttpRequestUtil.postAsync(serverInfo.serverurl + "/rentedex/rest/attendance/fastPunchCard",
                    params.toJson(), 30000, object : CMPStringHttpResponseHandler() {
                override fun onSuccess(respContent: String?) {
                    try {
                        // The reply is only checked to be a JSON object, and its fields are not
                        // read. A parse failure goes through onError with a generic message, so
                        // the toast and reset happen in one place.
                        JSONObject(respContent)

                    } catch (e: Exception) {
                        onError(
                                JSONObject().put(
                                        "message",
                                        activity.getString(R.string.get_server_data_error))
                        )
                        return
                    }
                    // The listener is set before finish() so that dismiss waits for the tick
                    // animation to end.
                    signProgress.setHockEndListener(object : TickProgressBar.HockEndListener {
                        override fun onEnd() {
                            dismiss()
                        }
                    })
                    signProgress.finish()

                }

                override fun onError(mError: JSONObject?) {
                    toast(mError?.optString("message"))
                    // Resetting the bar lets the user press sign again.
                    signProgress.reset()
                }
            })
        }
        wifiNameTv = view.findViewById(R.id.wifi_name)
        addContentView(view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun isCurWifiRight(): Boolean {
        val currentWifi = WifiSignInUtil.getCurrentWifi(activity)
        //判断BSSID是否正确
        return currentWifi != null && bssids.any { it == currentWifi.bssid }
    }

    fun setWifiName(name: String) {
        wifiNameTv.text = fixSSID(name)
    }

    /**
     * Removes at most one quote from each end: "\"Office\"" becomes "Office". A lone "\"" becomes
     * "" after the first strip, so the end check finds nothing more to remove.
     */
    fun fixSSID(ssid: String): String {
        var currentSSID = ssid
        //去掉SSID两端的引号
        if (currentSSID.startsWith("\""))
            currentSSID = currentSSID.substring(1)
        if (currentSSID.endsWith("\""))
            currentSSID = currentSSID.substring(0, currentSSID.length - 1)
        return currentSSID
    }

    override fun show() {
        // The dialog is shown only if ownerActivity is set and active; otherwise show does
        // nothing.
        signProgress.visibility = View.GONE
        if (ownerActivity?.isActive == true)
            super.show()
    }

}
