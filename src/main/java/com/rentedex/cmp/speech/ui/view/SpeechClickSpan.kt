/*
 * Clickable text span that paints its text in the speech_user_name_blue color with no underline
 * and, on tap, hands its fixed type and data strings to the SpeechSpanListener it was built with.
 * The companion names four type strings.
 */
package com.rentedex.cmp.speech.ui.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.rentedex.cmp.common.base.BaseApplication
import com.rentedex.cmp.speech.R

/**
 * @description   涉及文本的点击等处理
 **/
class SpeechClickSpan(private val type: String, private val data: String, private val spanlistener: SpeechSpanListener) : ClickableSpan() {
    companion object {
        //"app", "normal", "link", "file"
        const val app = "app"
        const val normal = "normal"
        const val link = "link"
        const val file = "file"
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = BaseApplication.instance.resources.getColor(R.color.speech_user_name_blue)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        spanlistener.onClick(type, data)
    }

    interface SpeechSpanListener {
        fun onClick(type: String, data: String)
    }
}
