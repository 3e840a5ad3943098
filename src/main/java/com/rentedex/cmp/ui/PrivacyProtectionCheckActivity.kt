/*
 * Shows the privacy agreement as a blocking screen. A Cordova web view is embedded in the layout's
 * webview frame, under a compact title bar with agree and disagree buttons. The agreement page
 * loads only after WebViewReady reports on the UI thread, and its language comes from the device
 * locale. Agree first records acceptance through PrivacyProtectionCheckUtil. Either button then
 * finishes with a slide-out animation and reports the choice once through the static listener.
 * Back is swallowed, so a button is the only way out.
 */
package com.rentedex.cmp.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.rentedex.cmp.R
import com.rentedex.cmp.common.extentions.dpToPx
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager
import com.rentedex.cmp.m3_base.entity.CMPResultCallback
import java.util.Locale
import org.apache.cordova.CordovaActivity
import org.apache.cordova.WebViewReady

/**
 * Function：用户协议确认页面
 */
class PrivacyProtectionCheckActivity : CordovaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_lrotection_check_activity)
        val titledLinearLayout = findViewById<TitledLinearLayout>(R.id.title_l_l)
        // The title bar is forced to 34 dp, and the back button and divider are hidden;
        // requestLayout at the end makes the changed height take effect.
        titledLinearLayout.titleBar.layoutParams.height = dpToPx(34)
        titledLinearLayout.backLL.visibility = View.GONE
        titledLinearLayout.titleTv.text = getString(R.string.privacy_protection_agreement)
        titledLinearLayout.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
        titledLinearLayout.divider.visibility = View.GONE
        titledLinearLayout.requestLayout()
        val agreeBtn = findViewById<View>(R.id.agree)
        // SRC_ATOP keeps the shape's alpha and paints the theme colour over it, so the round
        // button takes the current theme colour.
        val drawable = resources.getDrawable(R.drawable.round_max)
        drawable.setColorFilter(
            ThemeColor.getUpToDateThemeColor(),
            PorterDuff.Mode.SRC_ATOP
        )
        agreeBtn.background = drawable
        agreeBtn.throttleFirstClick {
            PrivacyProtectionCheckUtil.setCheckedPrivacyProtection()
            finish()
            overridePendingTransition(0, R.anim.bottom_move_out)
            // `also` passes the old listener to the safe call while the field is cleared, so the
            // callback runs at most once per assignment. A later click on either button finds null
            // and reports nothing.
            listener.also { listener = null }?.onSuccess(true)
        }
        val disagree = findViewById<View>(R.id.disagree)
        disagree.throttleFirstClick {
            finish()
            overridePendingTransition(0, R.anim.bottom_move_out)
            listener.also { listener = null }?.onSuccess(false)
        }
        // The page load is deferred until the web view reports ready on the UI thread, because the
        // view placed in createViews may not accept loadUrl yet.
        WebViewReady.listenOnUiThread(
            this@PrivacyProtectionCheckActivity,
            object : WebViewReady.CallBack {
                override fun onReady() {
                    val locale = Locale.getDefault()
                    // The language is "language-country", for example "zh-CN", and is kept when
                    // the language is zh, when no server info is stored, or when
                    // versionCompare("2.8.0") returns true. Otherwise it falls back to "en", so
                    // fr-FR with stored server info and a false compare loads "en".
                    val url: String =
                        ("https://docs.vendor.example" + "/privacy/index.html?language=") + ((locale.language + "-" + locale.country)
                            .takeIf {
                                "zh" == locale.language
                                        || ServerInfoManager.getServerInfo() == null
                                        || ServerInfoManager.versionCompare("2.8.0")
                            }
                            ?: "en")
                    loadUrl(url)
                }

            })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart for API 23+. LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content
        // draw under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the
        // transparent statusBarColor to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Puts Cordova's web view into the layout's webview frame at full size, so it sits beneath the
     * title bar and buttons.
     */
    override fun createViews() {
        appView.view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val webLL: FrameLayout = findViewById(R.id.webview)
        webLL.addView(appView.view)
    }

    /**
     * super is not called, so the activity stays open and the listener is not invoked until a
     * button is pressed.
     */
    override fun onBackPressed() {
        //拦截back键
    }

    companion object {
        /**
         * Both buttons report through this static callback (true on agree, false on disagree), so
         * it must be assigned before the activity starts. It is cleared once a button reports, so
         * each launch needs its own assignment.
         */
        var listener: CMPResultCallback<Boolean>? = null
    }
}
