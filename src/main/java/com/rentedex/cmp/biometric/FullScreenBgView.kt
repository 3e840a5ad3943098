/*
 * Shows a full-screen dialog with a round avatar loaded from a URL, a name, up to two optional
 * buttons and a verify button, and starts biometric authentication as soon as it is shown. The
 * constructor builds all views from bgInfo. Both show() and the verify button go through
 * authenticate(), which passes success and errors on to the caller's callback. On success the
 * dialog closes at once, or only when the owner activity is destroyed if the callback asks for
 * that.
 */
package com.rentedex.cmp.biometric

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread
import com.rentedex.cmp.common.extentions.doOnDestroyed
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles
import com.rentedex.cmp.common.utils.DisplayUtil
import com.rentedex.cmp.m3_base.utils.LanguageUtil
import kotlin.math.min

/**
 * bgInfo is declared nullable, but the init block dereferences it with !!, so passing null throws
 * at construction.
 */
class FullScreenBgView(context: Activity, private val bgInfo: BiometricPromptManager.BgInfo?,
                       val callback: BiometricPromptCompat.OnBiometricIdentifyCallback) : Dialog(context, R.style.style_biometric_dialog) {

    private val mainView :View
    private val btn1:TextView
    private val btn2:TextView

    init {
        // The window flags and white status bar are applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            CMPStatusBarUtiles.setStatusBarTextStyle(window!!, true)
            window?.setStatusBarColor(Color.WHITE)
        }

        // ownerActivity must be set here because the screen-size code and authenticate() read it
        // with !!.
        ownerActivity = context

        mainView = LayoutInflater.from(LanguageUtil.attachBaseContext(context)).inflate(R.layout.activity_biometric_verify, null)

        btn1 = mainView.findViewById(R.id.btn1)
        // A blank label hides its button and the shared divider, so the divider stays visible only
        // when both labels are non-blank.
        if (bgInfo!!.bt1text.isNotBlank()){
            btn1.text = bgInfo.bt1text
        }else{
            btn1.visibility = View.GONE
            val line = mainView.findViewById<View>(R.id.line)
            line.visibility = View.GONE
        }
        // Color.parseColor throws IllegalArgumentException if the colour string is not recognised.
        bgInfo.bt1Color?.let {
            btn1.setTextColor(Color.parseColor(it))
        }
        bgInfo.bt1Listener?.let {
            // The listener runs first, and the dismiss is scheduled through
            // 500.delayThenRunOnUiThread. Without a listener, tapping the button does nothing.
            btn1.throttleFirstClick { v ->
                it.onClick(v)
                500.delayThenRunOnUiThread {
                    dismiss()
                }
            }
        }

        btn2 = mainView.findViewById(R.id.btn2)
        if (bgInfo.bt2text.isNotBlank()){
            btn2.text = bgInfo.bt2text
        }else{
            val line = mainView.findViewById<View>(R.id.line)
            line.visibility = View.GONE
            btn2.visibility = View.GONE
        }
        bgInfo.bt2Color?.let {
            btn2.setTextColor(Color.parseColor(it))
        }
        bgInfo.bt2Listener?.let {
            btn2.throttleFirstClick { v ->
                it.onClick(v)
                500.delayThenRunOnUiThread {
                    dismiss()
                }
            }
        }

        val img = mainView.findViewById<ImageView>(R.id.img)
        // The headers come from bgInfo.urlHeader, which may be null.
        val url = GlideUrl(bgInfo.url, object :Headers{
            override fun getHeaders(): Map<String, String>? {
                return bgInfo?.urlHeader
            }
        })
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.drawable.ic_def_member)
                .error(R.drawable.ic_def_member)
                .transform(CircleCrop())).into(img)

        val name = mainView.findViewById<TextView>(R.id.name)
        name.text = bgInfo.name

        mainView.findViewById<View>(R.id.virifyBtn).throttleFirstClick {
            authenticate()
        }

        // Footer width is limited to the shorter side of the screen
        mainView.findViewById<ViewGroup>(R.id.bio_footer).let {
            var lp = it.layoutParams
            val sw = DisplayUtil.getScreenWidth(ownerActivity!!)
            // The footer takes the shorter screen side, so 1080x2340 and 2340x1080 both give a
            // width of 1080.
            lp.width = min (sw,DisplayUtil.getScreenHeight(ownerActivity!!))
            it.layoutParams = lp
        }

        setContentView(mainView)
    }

    /**
     * Back presses are ignored, so the dialog closes only through a button or successful
     * authentication.
     */
    override fun onBackPressed() {
        return
    }

    override fun show() {
        super.show()
        // Authentication starts after super.show(), so the prompt appears over the visible dialog.
        authenticate()
    }

    private fun authenticate() {
        BiometricPromptCompat.authenticate(ownerActivity!!,positive = bgInfo?.positive, callback = object : BiometricPromptCompat.OnBiometricIdentifyCallback() {
            override fun onSucceeded() {
                callback?.onSucceeded()
                // When needDismissWhenSuccess() is false, the dialog stays open until the owner
                // activity is destroyed.
                if (callback.needDismissWhenSuccess())
                dismiss()
                else
                ownerActivity!!.doOnDestroyed {
                    dismiss()
                }

            }
            // Errors are only forwarded and the dialog stays open, so the verify button can start
            // authentication again.
            override fun onError(code: Int, reason: String) {
                callback.onError(code, reason)
            }
        })
    }
}
