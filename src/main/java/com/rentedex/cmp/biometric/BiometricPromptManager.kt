/*
 * Builds and shows a biometric prompt through a fluent chain: with() creates the manager, the
 * optional setters store a background and a button label, and authenticate() runs last. On the UI
 * thread it shows a full-screen background view if one was set, otherwise the compat prompt.
 */
package com.rentedex.cmp.biometric

import android.app.Activity
import android.view.View
import com.rentedex.cmp.common.extentions.runOnUiThread

class BiometricPromptManager(val activity: Activity) {

    companion object {

        @JvmStatic
        fun with(activity: Activity): BiometricPromptManager {
            return BiometricPromptManager(activity)
        }
    }

    private var bgInfo: BgInfo? = null

    private var positive: String? = null

    fun showWithFullScreenBg(info: BgInfo): BiometricPromptManager {
        this.bgInfo = info
        return this
    }

    fun setPositiveButton(positive: String): BiometricPromptManager {
        // Blank labels are ignored, so any earlier label, or null, stays.
        if (positive.isNotBlank()) this.positive = positive
        return this
    }

    fun authenticate(callback: BiometricPromptCompat.OnBiometricIdentifyCallback) {
        runOnUiThread {
            bgInfo?.let {
                // Copies the label onto the background info, since the full-screen view gets only
                // the info and callback.
                it.positive = positive
                FullScreenBgView(activity, it, callback).show()
            } ?: run {
                BiometricPromptCompat.authenticate(activity, positive, callback)
            }
        }
    }

    data class BgInfo(val url: String, val name: String) {
        var urlHeader: Map<String, String>? = null
        var bt1text: String = ""
        var bt1Listener: View.OnClickListener? = null
        var bt1Color: String? = null
        var bt2text: String = ""
        var bt2Listener: View.OnClickListener? = null
        var bt2Color: String? = null
        var positive: String? = null
    }
}
