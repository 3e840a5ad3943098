/*
 * A vertical LinearLayout that inflates a title bar (fake status bar, back, close, left and right
 * areas, title and divider) and inserts it as its first child, so children declared in XML sit
 * below it. The color properties push their parsed colors into the child views, while
 * titlePosition and setCloseVisible change visibilities and then call dealTitlePaddingVisiables,
 * which measures the side areas, pads the title and re-anchors the left area. On non-pad devices
 * in landscape, long vertical drags seen in dispatchTouchEvent show or hide the bar by animating
 * its height and translation together. The anim flag stops a new animation from starting over a
 * running one.
 */
package com.rentedex.cmp.libCommonTitle

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.rentedex.cmp.common.extentions.dpToPx
import com.rentedex.cmp.common.utils.DeviceUtils
import com.rentedex.cmp.common.utils.DisplayUtil
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager

import kotlin.math.max

class TitledLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var slideShowWhenHide = true
    /**
     * Full bar height. It is the target height for showing, the offset for the slide, and the drag
     * distance needed to trigger a slide.
     */
    private val titleBarOriginHeight = dpToPx(45)
    var defBgColor: String = "#ffffff"
        set(defBgColor) {
            var bgColor: Int
            try {
                // An unparseable string makes parseColor throw, and the setter then returns with
                // the field and the views unchanged.
                bgColor = Color.parseColor(defBgColor)
            } catch (e: Exception) {
                return
            }
            field = defBgColor
            titleBar.setBackgroundColor(bgColor)
            fakeStatusBar.setBackgroundColor(bgColor)
            // This is an exact string compare, so "#FFFFFF" also hides the divider. Setting white
            // again never re-shows it; only reset does.
            if (field != "#ffffff") divider.visibility = GONE
        }
    var defTextColor: String = ThemeColor.getThemeColorStr()
        set(defTextColor) {
            val textColor: Int
            try {
                textColor = Color.parseColor(defTextColor)
            } catch (e: Exception) {
                return
            }
            field = defTextColor
            titleTv.setTextColor(textColor)
            backTv.setTextColor(textColor)
            closeTv.setTextColor(textColor)
            backIv.setColorFilter(textColor)
            // Reading rightDefaultTv runs its getter, which creates and inserts the view when it
            // is absent, so this check is true here and the setter always ends up with a right
            // text view.
            if (rightDefaultTv != null) {
                rightDefaultTv!!.setTextColor(textColor)
            }
        }
    val fakeStatusBar: View
    val titleBar: RelativeLayout
    val backTv: TextView
    val backLL: LinearLayout
    val closeTv: TextView
    val titleTv: TextView
    val leftLL: LinearLayout
    val rightLL: LinearLayout
    // Created lazily and inserted as the first child of rightLL
    var rightDefaultTv: TextView? = null
        get() {
            // Each read of rightTvInstance builds a new TextView. After rightDefaultTv is set to
            // null, the next read creates and inserts another one at index 0.
            if (field == null) {
                field = rightTvInstance
                rightLL.addView(field, 0)
            }
            return field
        }

    val backIv: ImageView
    val divider: View

    /**
     * True only between the TranslateAnimation's start and end callbacks.
     */
    private var anim = false
    /**
     * Y of the last ACTION_DOWN, which is the reference point for measuring drag distance.
     */
    var lastY = 0f
    /*
     * 0居中显示
     * 1居左显示
     */
    var titlePosition = 0
        set(position) {
            field = position
            // MIDDLE turns INVISIBLE back or close views back to VISIBLE and leaves GONE ones as
            // they are. Start hides VISIBLE ones as INVISIBLE, so they still take up space in the
            // RelativeLayout that dealTitlePaddingVisiables uses to re-anchor leftLL.
            when (field) {
                MIDDLE -> {
                    backLL.setVisibility(if (backLL.getVisibility() == GONE) GONE else VISIBLE)
                    closeTv.setVisibility(if (closeTv.getVisibility() == GONE) GONE else VISIBLE)
                    titleTv.setGravity(Gravity.CENTER)
                }
                Start -> {
                    titleTv.setGravity(Gravity.CENTER_VERTICAL or Gravity.START)
                    if (backLL.getVisibility() == VISIBLE) backLL.setVisibility(INVISIBLE)
                    if (closeTv.getVisibility() == VISIBLE) closeTv.setVisibility(INVISIBLE)
                }
                else -> {
                }
            }
            dealTitlePaddingVisiables()
        }

    fun setCloseVisible(visible: Boolean) {
        closeTv.visibility = if (!visible) GONE else if (titlePosition == Start) INVISIBLE else VISIBLE
        // In Start mode closeTv stays hidden by titlePosition (INVISIBLE rather than VISIBLE).
        dealTitlePaddingVisiables()
    }

    fun dealTitlePaddingVisiables() {
        rightLL.measure(WRAP_CONTENT, MATCH_PARENT)
        backLL.measure(WRAP_CONTENT, MATCH_PARENT)
        closeTv.measure(WRAP_CONTENT, MATCH_PARENT)
        leftLL.measure(WRAP_CONTENT, MATCH_PARENT)
        var paddingM: Int
        // Trailing padding keeps the title clear of the right area, plus 14dp.
        var paddingT = dpToPx(14) + rightLL.measuredWidth
        if (titlePosition == Start) {
            paddingM = dpToPx(20)
        } else if (titlePosition == MIDDLE) {
            // Centered mode adds up the visible widths on the leading side and uses the larger of
            // the two sides for both, so the text stays centered. Example at 3x density: back
            // 120px and rightLL 60px give 162 and 102, so both paddings become 162.
            paddingM = ((if (backLL.getVisibility() == VISIBLE) backLL.measuredWidth else 0)
                    + if (closeTv.getVisibility() == VISIBLE) closeTv.measuredWidth else 0) + leftLL.measuredWidth + dpToPx(
                14
            )
            paddingT = max(paddingM, paddingT)
            paddingM = paddingT
        } else paddingM = 0
        // setPadding takes absolute left and right, so in RTL the leading and trailing values are
        // swapped.
        if (DisplayUtil.isRTL()) titleTv.setPadding(paddingT, 0, paddingM, 0) else titleTv.setPadding(
            paddingM, 0, paddingT, 0
        )
        val params = leftLL.layoutParams as RelativeLayout.LayoutParams
        // With close INVISIBLE, leftLL follows backLL directly. If back is also INVISIBLE, the
        // next block runs after this one and wins, pinning leftLL to the parent start with a 7dp
        // margin.
        if (closeTv.visibility == INVISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_START)
                params.removeRule(RelativeLayout.END_OF)
            }
            params.addRule(RelativeLayout.END_OF, backLL.id)
            params.marginStart = 0
        }
        if (backLL.visibility == INVISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.removeRule(RelativeLayout.END_OF)
            params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            params.marginStart = dpToPx(7)
        }
        leftLL.layoutParams = params
        // Keeps leftLL drawn above the title when they overlap.
        leftLL.bringToFront()
        // Any custom left content replaces the title text.
        if (leftLL.childCount > 0) titleTv.visibility = GONE else titleTv.visibility = VISIBLE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only non-pad devices in landscape react to drags; everything else is passed through
        // unchanged.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || DeviceUtils.isPad(
                context
            )
        ) {
            return super.dispatchTouchEvent(ev)
        }
        if (slideShowWhenHide) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> lastY = ev.y
                MotionEvent.ACTION_MOVE -> {
                    val deltaY = Math.abs(ev.y - lastY)
                    // Example: with a 135px bar, a down event at 100 and a move to 240 give a
                    // delta of 140, so the bar is shown because the finger moved down. A move
                    // upward by the same amount hides it. This can fire on every later move, and
                    // the guards in showTitleBar absorb the repeats.
                    if (deltaY > titleBarOriginHeight) {
                        showTitleBar(ev.y > lastY)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun showTitleBar(show: Boolean) {
        if (anim) {
            return
        }
        // Nothing happens if the bar is already at the target state.
        if (show && titleBar.height == titleBarOriginHeight || !show && titleBar.height == 0) {
            return
        }
        var startHeight = 0 - titleBarOriginHeight.toFloat()
        var endHeight = 0f
        val shownTranslationY = 0.toFloat()
        val hiddenTranslationY = 0 - titleBarOriginHeight.toFloat()
        var startY = shownTranslationY
        var endY = hiddenTranslationY
        // Showing animates the height 0→H and the translation −H→0, and hiding does the reverse.
        // The absolute values turn the negative heights into positive sizes.
        if (show) {
            startY = hiddenTranslationY
            endY = shownTranslationY
            startHeight = 0f
            endHeight = 0 - titleBarOriginHeight.toFloat()
        }
        val valueAnimator = ValueAnimator.ofInt(
            Math.abs(startHeight).toInt(),
            Math.abs(endHeight).toInt()
        )
        valueAnimator.duration = 300
        valueAnimator.interpolator = LinearInterpolator()
        // Each frame writes a new height, which makes the layout re-run.
        valueAnimator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            val titleBarlayoutParams = titleBar.layoutParams
            titleBarlayoutParams.height = height
            titleBar.layoutParams = titleBarlayoutParams
        }
        val translateAnimation =
            TranslateAnimation(0f, 0f, startY, endY)
        translateAnimation.fillBefore = true
        translateAnimation.duration = 300
        translateAnimation.interpolator = LinearInterpolator()
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The flag is set only when the animation actually starts, not when startAnimation
                // is called.
                anim = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                anim = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        titleBar.startAnimation(translateAnimation)
        valueAnimator.start()
    }

    override fun onAttachedToWindow() {
        // A view attached in landscape begins collapsed, except on pads (see showTitleBarNoAnim).
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showTitleBarNoAnim(false)
        }
        super.onAttachedToWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (newConfig == null) {
            super.onConfigurationChanged(newConfig)
            return
        }
        // Leaving landscape restores the full height. Entering landscape does not collapse the bar
        // here; only a drag does.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            showTitleBarNoAnim(true)
        }
        super.onConfigurationChanged(newConfig)
    }

    fun showTitleBarNoAnim(show: Boolean) {
        val layoutParams = titleBar.layoutParams
        if (show) {
            layoutParams.height = titleBarOriginHeight
        } else if (!DeviceUtils.isPad(context)) {
            layoutParams.height = 0
        }
        titleBar.layoutParams = layoutParams
    }


    val rightTvInstance: TextView
        get() {
            val rightTextView = TextView(context)
            val params = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
            params.gravity = Gravity.CENTER_VERTICAL
            rightTextView.layoutParams = params
            rightTextView.setPadding(dpToPx(5), 0, dpToPx(5), 0)
            // The color comes from the current defTextColor string, so a new instance follows the
            // latest text color.
            rightTextView.setTextColor(Color.parseColor(defTextColor))
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            rightTextView.gravity = Gravity.CENTER
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
            return rightTextView
        }


    /**
     * Builds a fresh 37×45dp image view on each read and does not add it anywhere; the caller must
     * add it.
     */
    val rightIvInstance: ImageView
        get() {
            val rightImageView = ImageView(context)
            val params = LinearLayout.LayoutParams(dpToPx(37), dpToPx(45))
            params.gravity = Gravity.CENTER_VERTICAL
            val paddingV = dpToPx(10)
            val paddingH = dpToPx(6)
            rightImageView.setPadding(paddingH, paddingV, paddingH, paddingV)
            rightImageView.layoutParams = params
            return rightImageView
        }

    /**
     * Clears both side areas, then restores the default colors through their setters, which
     * re-parse the colors and re-color the child views.
     */
    fun reset() {
        leftLL.removeAllViews()
        rightLL.removeAllViews()
        defBgColor = "#ffffff"
        defTextColor = ThemeColor.getThemeColorStr()
        rightDefaultTv = null
        // The title ends up black, while back and close keep the theme color set just above.
        titleTv.setTextColor(Color.BLACK)
        divider.visibility = VISIBLE
    }

    companion object {
        const val MIDDLE = 0
        const val Start = 1
    }

    init {
        // Attributes are read and the array is recycled before any view exists.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitledLinearLayout)
        val leftImg = a.getResourceId(R.styleable.TitledLinearLayout_left_img, 0)
        val leftText = a.getString(R.styleable.TitledLinearLayout_left_text)
        val rightText = a.getString(R.styleable.TitledLinearLayout_right_text)
        val title = a.getString(R.styleable.TitledLinearLayout_title)
        val titleBackground = a.getResourceId(R.styleable.TitledLinearLayout_titleBackground, 0)
        a.recycle()
        // The bar is inflated with attachToRoot false and is added at index 0 further down, so it
        // sits above every XML child.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.cmp_base_title_bar, this, false) as LinearLayout

        fakeStatusBar = rootView.findViewById(R.id.fake_status_bar)
        titleBar = rootView.findViewById(R.id.title_bar)
        backTv = titleBar.findViewById(R.id.action_back_text)
        backLL = titleBar.findViewById(R.id.action_back_ll)
        closeTv = titleBar.findViewById(R.id.action_close)
        titleTv = titleBar.findViewById(R.id.action_title)

        leftLL = titleBar.findViewById(R.id.action_left)
        rightLL = titleBar.findViewById(R.id.action_right)

        //图片
        backIv = titleBar.findViewById(R.id.action_back_img)
        divider = titleBar.findViewById(R.id.divider)
        // Flips the back arrow in RTL layouts.
        if (DisplayUtil.isRTL()) backIv.rotation = 180f
        backTv.setTextColor(Color.parseColor(defTextColor))
        closeTv.setTextColor(Color.parseColor(defTextColor))
        backIv.setColorFilter(Color.parseColor(defTextColor))
        anim = false
        if (leftImg != 0) backIv.setImageResource(leftImg)
        if (leftText != null) {
            backTv.visibility = VISIBLE
            backTv.text = leftText
        }
        if (rightText != null) {
            // The getter creates the right text view here when right_text is set.
            rightDefaultTv?.visibility = VISIBLE
            rightDefaultTv?.text = rightText
        }
        if (title != null) {
            titleTv.text = title
        }
        if (titleBackground != 0) {
            // A titleBackground resource colors only the bar; without one the bar is white. The
            // fake status bar is not colored here.
            titleBar.setBackgroundColor(resources.getColor(titleBackground))
        } else {
            titleBar.setBackgroundColor(Color.WHITE)
        }
        addView(rootView, 0)
        orientation = VERTICAL
        // Paddings are computed only after all the views have been found and configured.
        dealTitlePaddingVisiables()
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            backTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            closeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            // Like the color setter, this read creates the right text view whenever the version
            // check passes.
            if (rightDefaultTv != null) rightDefaultTv!!.setTypeface(
                Typeface.defaultFromStyle(
                    Typeface.BOLD
                )
            )
        }
        lastY = -1f
    }

}
