/*
 * Detects whether the soft keyboard is shown by watching global layout changes on a content view.
 * It compares the bottom of the window's visible frame with the tallest keyboard-free bottom seen
 * so far. Instances come only from the companion factories, and the constructor registers the
 * layout listener. Each layout event restarts a 50 ms delayed check on the UI thread, so a burst
 * of layouts yields one evaluation. Portrait and landscape keep separate baselines, and the single
 * OnShowListener is told only when the visible bottom changes.
 */
package com.rentedex.cmp.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread
import com.rentedex.cmp.common.extentions.dpToPx
import io.reactivex.disposables.Disposable

open class KeyboardShowListener private constructor(content: View?) {

    private var listener: OnShowListener? = null
    fun setListener(listener: OnShowListener) {
        this.listener = listener
    }


    private var disposable: Disposable? = null

    /**
     * 布局变化后延迟计算可见高度，判断键盘是否弹出
     */
    private fun possiblyResizeChildOfContent() {

        // A still-pending check is disposed so that only the check scheduled by the latest layout
        // runs.
        if (disposable == null || disposable?.isDisposed == true) {

        } else {
            disposable?.dispose()
        }

        disposable = delayThenRunOnUiThread(50) {
            val usableHeightNow = computeUsableHeight()
            // An unchanged bottom raises no event; since the previous value starts at 0, the first
            // real reading always goes on to be evaluated.
            if (usableHeightNow != usableHeightPrevious) {
                usableHeightPrevious = usableHeightNow

                val resources = mChildOfContent.resources
                val orientation = resources.configuration.orientation
                var isShow = false
                var keyboardHeight = 0
                // Each orientation keeps its own keyboard-free height, since the screen height
                // differs.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // With no baseline yet, the display height is used instead, and a gap above
                    // 100 dp counts as shown; e.g. display 2000 and bottom 1200 gives 800, shown,
                    // so no baseline is recorded. Only a keyboard-free reading becomes the
                    // baseline.
                    if (landMaxHeight == 0) {
                        val wms =
                            mChildOfContent.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val dm = DisplayMetrics()
                        wms.defaultDisplay.getMetrics(dm)
                        keyboardHeight = dm.heightPixels - usableHeightNow
                        isShow = Math.abs(keyboardHeight) > dpToPx(100)
                        if (!isShow) {
                            landMaxHeight = Math.max(landMaxHeight, usableHeightNow)
                        }
                    } else {
                        // The baseline only grows, so any bottom below it counts as shown with the
                        // difference as height, with no threshold; e.g. baseline 2000 and bottom
                        // 1300 report 700.
                        landMaxHeight = Math.max(landMaxHeight, usableHeightNow)
                        isShow = usableHeightNow != landMaxHeight
                        keyboardHeight = landMaxHeight - usableHeightNow
                    }
                } else {
                    if (portraitMaxHeight == 0) {
                        val wms =
                            mChildOfContent.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val dm = DisplayMetrics()
                        wms.defaultDisplay.getMetrics(dm)
                        keyboardHeight = dm.heightPixels - usableHeightNow
                        isShow = Math.abs(keyboardHeight) > dpToPx(100)
                        if (!isShow) {
                            portraitMaxHeight = Math.max(portraitMaxHeight, usableHeightNow)
                        }
                    } else {
                        portraitMaxHeight = Math.max(portraitMaxHeight, usableHeightNow)
                        isShow = usableHeightNow != portraitMaxHeight
                        keyboardHeight = portraitMaxHeight - usableHeightNow
                    }
                }
                // With no listener set, the result is dropped, although usableHeightPrevious has
                // already been updated.
                listener?.onEvent(isShow, keyboardHeight)
            }

        }

    }

    companion object {
        @JvmStatic
        fun assistRoot(content: View): KeyboardShowListener {
            return KeyboardShowListener(content)
        }

        @JvmStatic
        fun assistActivity(content: Activity): KeyboardShowListener {
            // android.R.id.content is the frame that holds the activity's own layout.
            return KeyboardShowListener(content.findViewById<View>(android.R.id.content))
        }
    }

    private var portraitMaxHeight = 0
    private var landMaxHeight = 0
    private lateinit var mChildOfContent: View
    private var usableHeightPrevious: Int = 0

    init {
        // A null view leaves mChildOfContent uninitialised and registers no layout listener.
        if (content != null) {
            mChildOfContent = content
            mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener {
                possiblyResizeChildOfContent()
            }

        }

    }


    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        // Only the bottom edge is used, not the frame height, so the value tracks where the
        // visible area ends as the keyboard covers it.
        return r.bottom
    }


    /**
     * Receives whether the keyboard is judged shown and its computed height in pixels.
     */
    interface OnShowListener {
        fun onEvent(isShow: Boolean, keyboardHeight: Int)
    }


}
