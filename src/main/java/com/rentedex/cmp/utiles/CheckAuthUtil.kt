/*
 * Gates an activity behind the stored user's local unlock. With no user or an empty stored
 * password it fails at once. Otherwise it shows a biometric prompt when fingerprint unlock is
 * enabled and hardware is detected, shows the gesture dialog when only gesture unlock applies, and
 * succeeds directly when neither applies. Results reach the caller only through CallBack, and
 * failure paths save cleared credentials through CMPUserInfoManager before calling onFailed.
 * showGes is reached either directly from check or from the prompt's second button.
 */
package com.rentedex.cmp.utiles

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.rentedex.cmp.R
import com.rentedex.cmp.biometric.BiometricPromptCompat
import com.rentedex.cmp.biometric.BiometricPromptManager
import com.rentedex.cmp.common.extentions.doOnDestroyed
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil
import com.rentedex.cmp.lib_http.utile.HeaderUtile
import com.rentedex.cmp.lib_http.utile.M3UrlUtile
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo
import com.rentedex.cmp.m3_base.utils.LanguageUtil
import com.rentedex.cmp.ui.GestureVerifyDialog

object CheckAuthUtil {

    @JvmStatic
    fun check(activity: Activity,callBack: CallBack){
        // Localized context, used only to resolve the button strings below.
        var context: Context = LanguageUtil.attachBaseContext(activity)
        var userInfo = CMPUserInfoManager.getUserInfo()
        if(userInfo==null) {
            callBack.onFailed()
            return
        }
        if(TextUtils.isEmpty(userInfo.userPassword)) {
            callBack.onFailed()
            return
        }
        var userFingerPrintToUnlock = userInfo.isUserFingerPrintToUnlock
        var userGesture = userInfo.isUserGesture
        // Marks that the biometric path was taken, so the final check at the end of check does not
        // report success before the prompt answers.
        var haveFinger=false
        if (userFingerPrintToUnlock && BiometricPromptCompat.isHardwareDetected(activity) ) {
            haveFinger=true
            val bgInfo = BiometricPromptManager.BgInfo(M3UrlUtile.getUserAvatarUrl(userInfo.userID), userInfo.userName)

            bgInfo.urlHeader =  HeaderUtile.getHander(null)
            // The second button exists only when gesture unlock is set, letting the user switch
            // from the prompt to the gesture dialog.
            if(userGesture) {
                bgInfo.bt2text = context.getString(R.string.auth_gesture_pwd)
                bgInfo.bt2Color = ThemeColor.getThemeColorStr()
                bgInfo.bt2Listener = android.view.View.OnClickListener {
                    showGes(activity,userGesture,userInfo,callBack)
                }
            }
            bgInfo.bt1text = context.getString(R.string.auth_toLogin)
            // Clears the stored phone number, login name and password before failing, the same
            // clearing the gesture dialog does for result type 4.
            bgInfo.bt1Listener = android.view.View.OnClickListener {
                context.getSharedPreferences("loginType", Context.MODE_PRIVATE).edit().putString("phoneNumber", "").apply()
                userInfo.loginName = ""
                userInfo.userPassword = ""
                userInfo.phoneNumber = ""
                CMPUserInfoManager.setUserInfo(userInfo)
                callBack.onFailed()
            }
            BiometricPromptManager.with(activity)
                .showWithFullScreenBg(bgInfo)
                .authenticate(object : BiometricPromptCompat.OnBiometricIdentifyCallback() {
                    // Lets the caller decide whether the prompt closes after success; CallBack
                    // defaults this to true.
                    override fun needDismissWhenSuccess(): Boolean {
                        return callBack.needDismissWhenSuccess()
                    }
                    override fun onSucceeded() {
                        callBack.onSuccess()
                    }

                    // With gesture unlock set, errors are only logged and the prompt's gesture
                    // button remains the way forward; otherwise the stored password and gesture
                    // are cleared and the check fails.
                    override fun onError(code: Int, reason: String) {
                        Log.d("biometric",code.toString()+"---"+reason)
                        if(!userGesture) {
                            userInfo.userPassword =""
                            userInfo.setGesturePassword("")
                            CMPUserInfoManager.setUserInfo(userInfo)
                            callBack.onFailed()
                        }
                    }
                })
        } else {
            // Fingerprint unlock enabled without detected hardware also lands here, so the gesture
            // dialog is the only fallback.
            if(userGesture) {
                showGes(activity,userGesture,userInfo,callBack)
            }
        }
        // Example: fingerprint enabled but no hardware and gesture off gives haveFinger false and
        // userGesture false, so this succeeds without showing anything.
        if(!userGesture&&!haveFinger) callBack.onSuccess()
    }
    /**
     * Does nothing when isUserGesture is false; otherwise decodes the stored gesture and shows a
     * verify dialog whose result type decides the callback.
     */
    fun showGes(
        context:Activity,
        isUserGesture:Boolean,
        userInfo:UserInfo,
        callBack: CallBack
    ){
        if(isUserGesture) {
            val gesturePassword: String
            try {
                gesturePassword = AndroidDesUtil.decode(userInfo.getGesturePassword())
            } catch (e: Exception) {
                userInfo.setSetGesture(false)
                userInfo.setGesturePassword("")
                CMPUserInfoManager.setUserInfo(userInfo)
                callBack.onFailed()
                e.printStackTrace()
                return
            }
            val gestureVerifyDialog = GestureVerifyDialog(
                    context,
                    context.requestedOrientation,
                    gesturePassword,
                    false,
                userInfo.userID,
                userInfo.userName
            )
            // Every handled type except 1 clears the stored password, reports failure and
            // dismisses. Type 1 succeeds and dismisses only if needDismissWhenSuccess is true.
            // Types outside 1 to 4 do nothing.
            gestureVerifyDialog.setGestureVerifyResultCallback { gestureVerifyResult ->
                when (gestureVerifyResult!!.getType()) {
                    2 -> {
                        //切换账号，清除数据，跳到登录界面
                        userInfo.setUserPassword("")
                        userInfo.setGesturePassword("")
                        CMPUserInfoManager.setUserInfo(userInfo)
                        callBack.onFailed()
                        gestureVerifyDialog.dismiss()
                    }
                    1 -> {
                        callBack.onSuccess()
                        if(callBack.needDismissWhenSuccess()) {
                            gestureVerifyDialog.dismiss()
                        }
                    }
                    3 -> {
                        //忘记手势密码 清除手势密码
                        userInfo.setUserPassword("")
                        userInfo.setGesturePassword("")
                        // Unlike type 2, this also saves setSetGesture(true).
                        userInfo.setSetGesture(true)
                        CMPUserInfoManager.setUserInfo(userInfo)
                        callBack.onFailed()
                        gestureVerifyDialog.dismiss()
                    }
                    4 -> {
                        context.getSharedPreferences("loginType", Context.MODE_PRIVATE)
                            .edit().putString("phoneNumber", "").apply()
                        userInfo.setLoginName("")
                        userInfo.setUserPassword("")
                        userInfo.setPhoneNumber("")
                        CMPUserInfoManager.setUserInfo(userInfo)
                        callBack.onFailed()
                        gestureVerifyDialog.dismiss()
                    }
                }
            }
            // Dismisses the dialog when the activity is destroyed, so the dialog does not outlive
            // it.
            doOnDestroyed(context) {
                gestureVerifyDialog.dismiss()
            }
            gestureVerifyDialog.show()
        }
    }
    /**
     * Callback for the check; needDismissWhenSuccess defaults to true, which closes the prompt or
     * dialog after success.
     */
    interface CallBack{
        fun onSuccess()
        fun onFailed()
        fun needDismissWhenSuccess():Boolean = true
    }
}
