/*
 * A horizontal tab strip that fills an inflated layout with one equal-width TextView per string
 * resource and moves an indicator view under the chosen tab by changing its start margin. setTabs
 * builds the tabs and calls select, which schedules a repeating Timer task that retries until the
 * view has a width and the listener accepts, then places the indicator on the UI thread. Tab
 * clicks go through animScrollBar instead, which animates the same margin. Both paths skip GONE
 * tabs when working out the slot and its width. curIndex, targetIndex, the switching flag and
 * pendingTasks are shared between these paths; detaching cancels pending tasks, and reattaching
 * runs select(targetIndex) again.
 */
package com.rentedex.cmp.view

import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.cmp.R
import com.rentedex.cmp.common.extentions.runOnUiThread
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class ScrollTabLayout : LinearLayout {

    var onTabSelectedListener: OnTabSelectedListener? = null

    private val tabs: LinearLayout
    private val scrollBar: TextView

    /**
     * Fallback text colour, also restored when parsing fails in setTextStyle.
     */
    private var color = 0xff333333.toInt()

    private var textSize: Int = 0

    /**
     * Color.parseColor throws on a null or malformed string, and the catch then keeps the default
     * colour. Only TextViews created by a later setTabs call pick up the new style. Until this is
     * called, textSize stays 0.
     */
    fun setTextStyle(color: String?, textSize: Int = 14): ScrollTabLayout {
        try {
            this.color = Color.parseColor(color)
        } catch (e: Exception) {
            this.color = 0xff333333.toInt()
        }
        this.textSize = textSize
        return this
    }

    constructor(context: Context) : super(context) {
        val root =
            LayoutInflater.from(getContext()).inflate(R.layout.login_anime_tab_layout, this, false)
        addView(root)
        tabs = root.findViewById(R.id.login_anime_tabs)
        scrollBar = root.findViewById(R.id.login_anime_scroll_bar)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val root =
            LayoutInflater.from(getContext()).inflate(R.layout.login_anime_tab_layout, this, false)
        addView(root)
        tabs = root.findViewById(R.id.login_anime_tabs)
        scrollBar = root.findViewById(R.id.login_anime_scroll_bar)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val root =
            LayoutInflater.from(getContext()).inflate(R.layout.login_anime_tab_layout, this, false)
        addView(root)
        tabs = root.findViewById(R.id.login_anime_tabs)
        scrollBar = root.findViewById(R.id.login_anime_scroll_bar)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        val root =
            LayoutInflater.from(getContext()).inflate(R.layout.login_anime_tab_layout, this, false)
        addView(root)
        tabs = root.findViewById(R.id.login_anime_tabs)
        scrollBar = root.findViewById(R.id.login_anime_scroll_bar)
    }

    /**
     * String resource ids of the tabs, in tab order; refreshLanguage reads them again, so setTabs
     * must run before it.
     */
    lateinit var reses: ArrayList<Int>

    fun setTabs(arrayList: ArrayList<Int>) {
        this.reses = arrayList
        tabs.removeAllViews()
        arrayList.forEachIndexed { index, it ->
            val tv = TextView(context)
            // Weight 1 on every tab splits the strip evenly, which is what the width arithmetic in
            // select and animScrollBar assumes.
            tv.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            tv.text = context.getString(it)
            tv.gravity = Gravity.CENTER
            tv.setTextColor(color)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            tabs.addView(tv)
            tv.setOnClickListener {
                // Clicks are ignored while disabled or within 300 ms of the last accepted change.
                // lastClick is updated only when the index actually changes, so tapping the
                // current tab again just re-animates the indicator.
                if (enabled && System.currentTimeMillis() - lastClick >= 300) {
                    if (onTabSelectedListener != null && onTabSelectedListener?.onSelected(index) == true) {
                        if (curIndex != index) {
                            lastClick = System.currentTimeMillis()
                            curIndex = index
                            targetIndex = index
                        }
                        animScrollBar(index)
                    }
                }
            }
        }
        select(0)
    }

    internal var lastClick = 0L

    /**
     * -1 means no tab has been positioned yet, so the first select task does not stop early.
     */
    internal var curIndex = -1
    internal var targetIndex = 0
    private var enabled = true
    val timer = Timer()
    private val pendingTasks = ArrayList<TimerTask>()
    private var resumeSelect = false

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun select(index: Int) {
        // index must name an existing child of tabs; a hidden tab is not selected.
        val view = tabs.getChildAt(index)
        if (view.visibility != View.VISIBLE) {
            return
        }
        targetIndex = index
        // Retries until the layout is measured and the listener accepts the selection
        val task = object : TimerTask() {
            override fun run() {
                // Stops once the target is already current and the indicator has a non-zero start
                // margin.
                if (curIndex == targetIndex) {
                    val params = scrollBar.layoutParams as LinearLayout.LayoutParams
                    if (params.marginStart != 0) {
                        cancel()
                        return
                    }
                }
                // Keeps a second UI-thread runnable from being queued while one is still pending.
                if (!switching.get()) {
                    switching.set(true)
                    runOnUiThread {
                        var index_ = index
                        var visibleCount = tabs.childCount
                        // Turns the child index into a slot among the visible tabs; for example,
                        // with four tabs, tab 1 GONE and index 3, visibleCount becomes 3 and
                        // index_ becomes 2.
                        for (i in 0 until visibleCount) {
                            val child = tabs.getChildAt(i)
                            if (child.visibility != View.VISIBLE) {
                                visibleCount--
                                if (i < index_) {
                                    index_--
                                }
                            }
                        }
                        val width = measuredWidth / visibleCount
                        // Before layout, measuredWidth is 0 and so is width, and the task simply
                        // tries again on the next tick.
                        if (width > 0) {
                            if (onTabSelectedListener?.onSelected(index) == true) {
                                curIndex = index
                                scrollBar.maxWidth = width
                                val target =
                                    index_ * width + (width - scrollBar.measuredWidth) / 2
                                val scrollBarParams = scrollBar.layoutParams as LinearLayout.LayoutParams
                                scrollBarParams.marginStart = target
                                scrollBar.layoutParams = scrollBarParams
                                cancel()
                            }
                        }
                        switching.set(false)
                    }
                }
            }
        }
        pendingTasks.add(task)
        // First run after 50 ms, then every 150 ms until the task cancels itself.
        timer.schedule(task, 50, 150)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Remembers whether a selection was still in progress, so onAttachedToWindow can restart
        // it.
        resumeSelect = pendingTasks.isNotEmpty()
        pendingTasks.forEach { it.cancel() }
        pendingTasks.clear()
        timer.purge()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeSelect) {
            resumeSelect = false
            select(targetIndex)
        }
    }

    internal var switching = AtomicBoolean(false)

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // The enabled field gates clicks in setTabs; a disabled strip is drawn at half opacity.
        alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Uses the same slot and centring arithmetic as select, but animates from the current margin
     * to the target over 200 ms, and returns early while the view has no width.
     */
    internal fun animScrollBar(index: Int) {
        var index_ = index
        var visibleCount = tabs.childCount
        for (i in 0 until visibleCount) {
            val child = tabs.getChildAt(i)
            if (child.visibility != View.VISIBLE) {
                visibleCount--
                if (i < index_) {
                    index_--
                }
            }
        }
        val width = measuredWidth / visibleCount
        if (width == 0) return
        scrollBar.maxWidth = width
        val target = index_ * width + (width - scrollBar.measuredWidth) / 2
        val start = (scrollBar.layoutParams as LinearLayout.LayoutParams).marginStart
        ValueAnimator.ofFloat(start.toFloat(), target.toFloat()).run {
            addUpdateListener {
                val params = scrollBar.layoutParams as LinearLayout.LayoutParams
                params.marginStart = (it.animatedValue as Float).toInt()
                scrollBar.layoutParams = params
            }
            duration = 200
            start()
        }
    }

    /**
     * Clearing curIndex makes the stop check in select fail, so the indicator is placed again
     * after the text changes.
     */
    fun refreshLanguage(context: Context) {
        reses.forEachIndexed { index, res ->
            val view = tabs.getChildAt(index) as? TextView
            view?.text = context.getString(res)
        }
        curIndex = -1
        select(targetIndex)
    }

    /**
     * After showing or hiding a tab, the first visible tab is selected, and the slot arithmetic
     * now leaves out the hidden one.
     */
    fun setIndexVisibility(index: Int, visible: Boolean) {
        val view = tabs.getChildAt(index)
        view.visibility = if (visible) View.VISIBLE else View.GONE
        curIndex = -1
        for (i in 0 until tabs.childCount) {
            val child = tabs.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                select(i)
                break
            }
        }
    }

    /**
     * Returning true accepts the switch. With false, a click leaves the indicator where it is, and
     * a select task keeps retrying.
     */
    interface OnTabSelectedListener {
        fun onSelected(index: Int): Boolean
    }
}
