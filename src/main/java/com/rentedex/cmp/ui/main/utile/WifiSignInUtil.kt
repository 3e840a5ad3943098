/*
 * Fetches the server's quick-punch setting and, when the device is connected to one of the
 * configured Wi-Fi access points, shows a sign-in reminder dialog. checkNotify downloads and
 * parses the setting. On newer Android versions it first obtains coarse location permission, then
 * hands the access point list to doCheckNotify. doCheckNotify shows the dialog right away if the
 * device is already on a matching network, and registers a network-change listener so the dialog
 * can appear later. Dismissing the dialog records the day per server, user and sign type, and no
 * further dialog of that type is created until the date changes.
 */
package com.rentedex.cmp.ui.main.utile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build

import com.zenberix.AndPermission
import com.zenberix.PermissionListener
import com.zenberix.RationaleListener
import com.rentedex.cmp.common.extentions.formatDate
import com.rentedex.cmp.common.extentions.logD
import com.rentedex.cmp.common.extentions.toJson
import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo
import com.rentedex.cmp.common.view.ordereddialog.show
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler
import com.rentedex.cmp.lib_http.utile.HeaderUtile
import com.rentedex.cmp.lib_http.utile.M3UrlUtile
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.manager.ConnectionManager
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.ui.WifiSignDialog

import org.json.JSONObject

object WifiSignInUtil {

   const val SIGN_TYPE_ON_WORK = 0
   const val SIGN_TYPE_OFF_WORK = 1

   /**
    * Keyed by sign type, holding the listener currently registered with M3AppOnlineStatusObserver,
    * so that a later check can unregister it before adding its own.
    */
   private val activeListeners = hashMapOf<Int, M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener>()

   /**
    * 检查是否按照既定签到规则进行签到
    */
   @JvmStatic
   fun checkNotify(activity: Activity, signType: Int) {

      //版本过低直接返回，不做考勤打卡提醒
      if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) return

      // A 30000 ms timeout is used, and the empty onError means a failed request produces no
      // reminder.
      OkHttpRequestUtil.getAsync("", M3UrlUtile.getRequestV5Path("/rest/m3/common/fastPunchSetting"), 30000, HeaderUtile.getDefHander(), object : CMPStringHttpResponseHandler() {

         override fun onSuccess(result: String) {
            val bssids = arrayListOf<String>()
            val signTime: String
            try {
               // A missing object or array, or a non-object array entry, throws here; the catch
               // below then ends the check silently.
               val obj = JSONObject(result).optJSONObject("data").optJSONObject("fastPunchSet")
               if (!obj.optBoolean("isShow")) return
               signTime = obj.optString("fixTime")
               val array = obj.optJSONArray("wifiSetting")
               for (i in 0 until array.length()) {
                  // Each entry's mac is later compared to WifiInfo.bssid by exact string equality,
                  // so both must use the same format.
                  bssids.add((array[i] as JSONObject).optString("mac"))
               }
            } catch (e: Exception) {
               return
            }

            if (bssids.isEmpty()) return

            // From API 28 the connected access point can only be read with location permission, so
            // the check waits for the grant callback with request code 14132.
            if (Build.VERSION.SDK_INT >= 28) {
               AndPermission.with(activity)
                     .requestCode(14132)
                     .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                     .rationale(RationaleListener { _, rationale -> rationale.resume() })
                     .callback(object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                           if (requestCode == 14132) {
                              doCheckNotify(activity, bssids, signType, signTime)
                           }
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                           // Only a permanent denial opens the settings dialog; an ordinary denial
                           // just ends the check.
                           if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                              AndPermission.defaultSettingDialog(activity, 400).show()
                           }
                        }
                     }).start()
            } else {
               doCheckNotify(activity, bssids, signType, signTime)
            }
         }

         override fun onError(error: JSONObject) {}

      })

   }


   fun doCheckNotify(activity: Activity, bssids: ArrayList<String>, signType: Int, signTime: String) {

      var dialogWrapper: WifiSignDialog? = null

      // Runs on every network status change. On Wi-Fi with a matching BSSID it creates the dialog
      // once or re-shows a hidden one. showWifiDialog returns null once today is recorded, so
      // creation is retried on later events. Passing this lets the dismiss handler unregister this
      // exact listener.
      val listener = object : M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener {
         override fun OnM3AppOnlineStatusChange(cmpNetinfo: CMPNetinfo?) {
            if (cmpNetinfo != null) {
               logD("WifiSignInUtil") {
                  cmpNetinfo.toJson()
               }
               val current = getCurrentWifi(activity)
               if (cmpNetinfo.networkType == "wifi") {
                  if (bssids.any { it == current?.bssid }) {
                     if (dialogWrapper == null) {
                        dialogWrapper = showWifiDialog(activity, signType, signTime, bssids, this)
                     } else if (dialogWrapper?.isShowing != true) {
                        dialogWrapper?.show()
                     }
                  }
                  dialogWrapper?.setWifiName(current?.ssid ?: "")
               } else {
                  dialogWrapper?.setWifiName("")
               }
            }
         }
      }

      // Covers the case where the device is already on a matching network when the check runs,
      // before any change event arrives.
      val current = getCurrentWifi(activity)
      if (current != null) {
         if (ConnectionManager.getCmpNetinfo().networkType == "wifi" && bssids.any { it == current.bssid }) {
            dialogWrapper = showWifiDialog(activity, signType, signTime, bssids, listener)
            dialogWrapper?.setWifiName(current.ssid)
         }
      }

      // Registered even when no dialog is shown; a later check replaces the earlier listener of
      // the same sign type, and a dismissed dialog removes it.
      activeListeners.remove(signType)?.let { M3AppOnlineStatusObserver.removeOnM3AppOnlineStatusChangeListener(it) }
      activeListeners[signType] = listener
      M3AppOnlineStatusObserver.addOnM3AppOnlineStatusChangeListener(listener)

   }

   private fun showWifiDialog(activity: Activity, signType: Int, signTime: String, bssids: ArrayList<String>,
                              listener1: M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener): WifiSignDialog? {
      // A day string in yyyy-MM-dd form, both stored on dismiss and compared for equality in
      // isTodaySignedIn.
      val todayString = System.currentTimeMillis().formatDate("yyyy-MM-dd")
      return if (!isTodaySignedIn(todayString, signType)) {
         WifiSignDialog(activity, signType, signTime, bssids).apply {
            // 关闭弹窗后记录今日已提醒，并停止监听网络变化
            setOnDismissListener {
               // The day is recorded on dismissal rather than on display, so a dialog that is
               // never dismissed does not block future reminders.
               setTodaySignedIn(todayString, signType)
               M3AppOnlineStatusObserver.removeOnM3AppOnlineStatusChangeListener(listener1)
               // The identity check keeps a dismissal of an older dialog from removing a newer
               // listener registered for the same sign type.
               if (activeListeners[signType] === listener1) activeListeners.remove(signType)
            }
            show(9996, showAtRight = true)
         }
      } else {
         null
      }
   }

   fun getCurrentWifi(activity: Activity): WifiInfo? {
      val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
      // The log message is built lazily inside the lambda, and connectionInfo is read again for
      // the return value.
      logD("WifiSignInUtil") {
         wifiManager.connectionInfo.toString()
      }
      return wifiManager.connectionInfo
   }

   fun setTodaySignedIn(today: String, signType: Int) {

      val serverId = ServerInfoManager.getServerInfo().serverID
      val userId = CMPUserInfoManager.getUserInfo().userID

      // Including the server ID, user ID and sign type in the key gives each account and sign type
      // a separate record.
      LocalDataUtile.saveDataForKey("${serverId}_${userId}_${signType}_wifi_sign_in", today, true, true, true)

   }

   private fun isTodaySignedIn(today: String, signType: Int): Boolean {

      val serverId = ServerInfoManager.getServerInfo().serverID
      val userId = CMPUserInfoManager.getUserInfo().userID

      // Any other stored day, or no stored value at all, counts as not yet signed in today.
      return LocalDataUtile.getDataForKey("${serverId}_${userId}_${signType}_wifi_sign_in", true, true) == today
   }

}
