/*
 * Serializable description of a button's inactive and active looks (text, text color, background
 * color or image), tied to a TextImageView that it restyles. Assigning buttonView sets up that
 * view's shadow; setSelected then redraws the view for one state and stores the state on the view
 * itself. getLeftInstance builds the TextImageView that such a button uses.
 */
package com.rentedex.cmp.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rentedex.cmp.common.extentions.dpToPx
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.common.view.TextImageView
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil

import java.io.Serializable

class LeftButtonParams: Serializable {
    var id: String? = null
    var type: String? = null
    /**
     * The theme color string is read at construction, so the inactive look fills with it unless
     * the field is overwritten.
     */
    var backgroundColor: String? = ThemeColor.getThemeColorStr()
    var activeBackgroundColor: String? = null
    var backgroundImage: String? = null
    var activeBackgroundImage: String? = null
    var text: String? = null
    var activeText: String? = null
    var textColor: String? = null
    var activeTextColor: String? = null

    @Transient
    var buttonView:TextImageView? = null
        set(tiv:TextImageView?){
            field = tiv
            //设置按钮的阴影
            tiv?.shadow?.setCornerRadius(25.dpToPx())?.setShadowPadding(3.dpToPx())?.setShadowDxy(0.5f.dpToPx(), 2.dpToPx())
        }

    /**
     * Applies the active look when field is true and the inactive look otherwise; with
     * ignoreIfEqual true, a call that matches the view's current isStateSelected does nothing. Any
     * exception, such as Color.parseColor rejecting a malformed color string, is swallowed before
     * isStateSelected is written, so the recorded state stays as it was.
     */
    fun setSelected(field: Boolean, ignoreIfEqual: Boolean) {
        try {
            val target = buttonView ?: return

            if (target.isStateSelected == field && ignoreIfEqual) {
                return
            }

            if (field) {
                //激活状态
                let {
                    // Text falls back from activeText to text to an empty string; the text color
                    // changes only when activeTextColor is set, otherwise the previous color
                    // stays.
                    target.setText(if (it.activeText != null) it.activeText else (it.text ?: ""))
                    if (it.activeTextColor != null) target.setTextColor(Color.parseColor(it.activeTextColor))
                    if (it.activeBackgroundImage != null && !it.activeBackgroundImage.isNullOrBlank()) {
                        // An image background fixes the shadow width at 37dp and hides the shadow
                        // instead of filling it with a color.
                        target.shadow.layoutParams.width = 37.dpToPx()
                        if (UrlInterceptParserUtil.shouldRepalceLoadUrl(it.activeBackgroundImage)) {
                            // The rewritten URL is stored back into the field, so later calls load
                            // it without rewriting again.
                            it.activeBackgroundImage = UrlInterceptParserUtil.ReplaceLoadUrl(it.activeBackgroundImage)
                        }
                        Glide.with(target.context).load(it.activeBackgroundImage).apply(RequestOptions.centerInsideTransform()).into(target.iv)
                        target.shadow.hideShadow()
                    } else {
                        if (!it.activeBackgroundColor.isNullOrBlank()) {
                            // Color mode clears any earlier image and sizes the shadow to the
                            // text's measured width before filling it.
                            target.iv.setImageBitmap(null)
                            target.tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, -1)
                            target.shadow.layoutParams.width = target.tv.measuredWidth
                            target.shadow.setColor(it.activeBackgroundColor).draw()
                        } else {
                            target.iv.setImageBitmap(null)
                            target.tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, -1)
                            target.shadow.layoutParams.width = target.tv.measuredWidth
                            // With no active color, the theme color fills the active background.
                            target.shadow.setColor(ThemeColor.getThemeColorStr()).draw()
                        }
                    }
                }

            } else {
                //未激活状态
                let {
                    if (it.text != null) target.setText(it.text) else target.setText("")
                    if (it.textColor != null) target.setTextColor(Color.parseColor(it.textColor))
                    target.tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, -1)
                    // The width is first taken from the text, then replaced by 37dp when an image
                    // is used.
                    target.shadow.layoutParams.width = target.tv.measuredWidth
                    if (!it.backgroundImage.isNullOrBlank()) {
                        target.shadow.layoutParams.width = 37.dpToPx()
                        if (UrlInterceptParserUtil.shouldRepalceLoadUrl(it.backgroundImage)) {
                            it.backgroundImage = UrlInterceptParserUtil.ReplaceLoadUrl(it.backgroundImage)
                        }
                        Glide.with(target.context).load(it.backgroundImage).apply(RequestOptions.centerInsideTransform()).into(target.iv)
                        target.shadow.hideShadow()
                    } else {
                        if (!it.backgroundColor.isNullOrBlank()) {
                            target.iv.setImageBitmap(null)
                            target.tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, -1)
                            target.shadow.layoutParams.width = target.tv.measuredWidth
                            target.shadow.setColor(it.backgroundColor).draw()
                        } else {
                            target.iv.setImageBitmap(null)
                            target.tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, -1)
                            target.shadow.layoutParams.width = target.tv.measuredWidth
                            // With neither image nor color set, the inactive background falls back
                            // to white.
                            target.shadow.setColor("#ffffff").draw()
                        }
                    }
                }
            }
            target.isStateSelected = field

        } catch (e: Exception) {
        }
    }

    companion object{
        @JvmStatic
        fun getLeftInstance(context: Context): TextImageView {
            val tiv = TextImageView(context)
            val iLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            iLayoutParam.gravity = Gravity.CENTER_VERTICAL
            tiv.layoutParams = iLayoutParam
            tiv.setPadding(0, 5.dpToPx(), 0, 5.dpToPx())
            tiv.setTextColor(Color.parseColor("#000000"))
            tiv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20) //20sp
            tiv.tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tiv.tv.gravity = Gravity.CENTER_VERTICAL
            tiv.tv.includeFontPadding = false
            tiv.iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            tiv.tv.setPadding(13.dpToPx(), 0, 13.dpToPx(), 0)
            return tiv
        }
    }
}
