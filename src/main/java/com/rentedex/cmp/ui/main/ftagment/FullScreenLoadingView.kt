/*
 * Covers the screen with a white, touch-swallowing panel that reports an app update download
 * driven by CMPCheckUpdate. Each constructor builds the same views: a theme-tinted progress bar, a
 * status text, an error icon and a retry button wired to CMPCheckUpdate.retry. show() makes the
 * panel visible and registers the inner ProgressListener. Its callbacks switch the views between
 * the progress state and the error state on the UI thread. When the download finishes,
 * onHideListener is called first, and the panel is hidden and unregistered a second later.
 */
package com.rentedex.cmp.ui.main.ftagment

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.rentedex.cmp.R
import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread
import com.rentedex.cmp.common.extentions.runOnUiThread
import com.rentedex.cmp.common.extentions.throttleFirstClick
import com.rentedex.cmp.common.utils.ThemeColor
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil

/**
 * 全屏Loading view 包含进度 与 异常状态下重试按钮
 */
class FullScreenLoadingView : LinearLayout {

    //  还没有显示到界面上去
    private var added = false
    /**
     * Child views of the inflated layout, assigned in every constructor before any listener
     * callback can touch them.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var errorIv: ImageView
    private lateinit var content: TextView
    private lateinit var retry: TextView
    /**
     * Created once per view, so show() registers this same instance and onFinish removes that same
     * instance.
     */
    private lateinit var updateListener: CMPCheckUpdate.UpdateListener

    /**
     * Called from onFinish as soon as the download completes, a second before the panel itself
     * becomes GONE.
     */
    var onHideListener: OnHideListener? = null

    /**
     * The four constructors repeat identical setup and differ only in the super call, so any
     * change to the setup must be copied into all of them.
     */
    constructor(context: Context) : super(context) {

		// Inflated with attachToRoot false and attached below with addView, so the layout's root
		// becomes this LinearLayout's child.
		val root = LayoutInflater.from(context).inflate(R.layout.layout_full_screen, this, false)
		progressBar = root.findViewById(R.id.progress)
		var bg = resources.getDrawable(R.drawable.full_screen_progress_bg)
		// SRC_ATOP paints the theme color only over the mask's opaque pixels, so the fill keeps
		// the drawable's shape but takes the theme color.
		val mask = resources.getDrawable(R.drawable.full_screen_progress_mask).apply {
			setColorFilter(
				ThemeColor.getThemeColor(),
				PorterDuff.Mode.SRC_ATOP
			)
		}
		// The layer ids tell ProgressBar which layer is the track and which is the fill driven by
		// progress.
		progressBar.progressDrawable =
				LayerDrawable(arrayOf(bg, mask)).apply {
					setDrawableByLayerId(android.R.id.background, bg)
					setDrawableByLayerId(android.R.id.progress, mask)
				}
		errorIv = root.findViewById(R.id.error_iv)
		content = root.findViewById(R.id.text)
		retry = root.findViewById(R.id.retry)
		this.retry.background = resources.getDrawable(R.drawable.round12).apply {
			setColorFilter(
				ThemeColor.getThemeColor(),
				PorterDuff.Mode.SRC_ATOP
			)
		}
		retry.throttleFirstClick {
			CMPCheckUpdate.retry()
		}
		setBackgroundColor(context.resources.getColor(R.color.white))
		addView(root)
		// Returning true consumes every touch, so nothing beneath the full-screen panel reacts
		// while it is shown.
		setOnTouchListener{ v, event ->
			true
		}
		updateListener = ProgressListener()
	}


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_full_screen, this, false)
        progressBar = root.findViewById(R.id.progress)
        var bg = resources.getDrawable(R.drawable.full_screen_progress_bg)
        val mask = resources.getDrawable(R.drawable.full_screen_progress_mask).apply {
            setColorFilter(
                ThemeColor.getThemeColor(),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        progressBar.progressDrawable =
            LayerDrawable(arrayOf(bg, mask)).apply {
                setDrawableByLayerId(android.R.id.background, bg)
                setDrawableByLayerId(android.R.id.progress, mask)
            }
        errorIv = root.findViewById(R.id.error_iv)
        content = root.findViewById(R.id.text)
        retry = root.findViewById(R.id.retry)
        this.retry.background = resources.getDrawable(R.drawable.round12).apply {
            setColorFilter(
                ThemeColor.getThemeColor(),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        retry.throttleFirstClick {
            CMPCheckUpdate.retry()
        }
        setBackgroundColor(context.resources.getColor(R.color.white))
        addView(root)
        setOnTouchListener{ v, event ->
            true
        }
        updateListener = ProgressListener()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_full_screen, this, false)
        progressBar = root.findViewById(R.id.progress)
        var bg = resources.getDrawable(R.drawable.full_screen_progress_bg)
        val mask = resources.getDrawable(R.drawable.full_screen_progress_mask).apply {
            setColorFilter(
                ThemeColor.getThemeColor(),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        progressBar.progressDrawable =
            LayerDrawable(arrayOf(bg, mask)).apply {
                setDrawableByLayerId(android.R.id.background, bg)
                setDrawableByLayerId(android.R.id.progress, mask)
            }
        errorIv = root.findViewById(R.id.error_iv)
        content = root.findViewById(R.id.text)
        retry = root.findViewById(R.id.retry)
        this.retry.background = resources.getDrawable(R.drawable.round12).apply {
            setColorFilter(
                ThemeColor.getThemeColor(),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        retry.throttleFirstClick {
            CMPCheckUpdate.retry()
        }
        setBackgroundColor(context.resources.getColor(R.color.white))
        addView(root)
        setOnTouchListener{ v, event ->
            true
        }
        updateListener = ProgressListener()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_full_screen, this, false)
        progressBar = root.findViewById(R.id.progress)
        var bg = resources.getDrawable(R.drawable.full_screen_progress_bg)
        val mask = resources.getDrawable(R.drawable.full_screen_progress_mask).apply {
            setColorFilter(
                ThemeColor.getThemeColor(),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        progressBar.progressDrawable =
            LayerDrawable(arrayOf(bg, mask)).apply {
                setDrawableByLayerId(android.R.id.background, bg)
                setDrawableByLayerId(android.R.id.progress, mask)
            }
        errorIv = root.findViewById(R.id.error_iv)
        content = root.findViewById(R.id.text)
        retry = root.findViewById(R.id.retry)
        this.retry.background = resources.getDrawable(R.drawable.round12).apply {
            setColorFilter(
                ThemeColor.getThemeColor(),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        retry.throttleFirstClick {
            CMPCheckUpdate.retry()
        }
        setBackgroundColor(context.resources.getColor(R.color.white))
        addView(root)
        setOnTouchListener{ v, event ->
            true
        }
        updateListener = ProgressListener()
    }

    /**
     * 显示加载界面并注册更新监听
     */
    fun show(retry: Boolean) {
        if (added) {
            //  已经显示，不重复注册
            return
        }

        added = true
        visibility = View.VISIBLE
        // The retry argument is passed to addCMPUpdateListener unchanged; this view does not read
        // it itself.
        CMPCheckUpdate.addCMPUpdateListener(updateListener, retry)

    }



    private inner class ProgressListener : CMPCheckUpdate.UpdateListener() {
        /**
         * Latest percentage string from onChange; null until the first change arrives.
         */
        private var progress: String? = null


        /**
         * View changes are posted with runOnUiThread, so this callback only stores the percentage
         * and leaves the views to showUpdating.
         */
        override fun onChange(downloaded: Int, total: Int, cProgress: String) {
            this.progress = cProgress
            runOnUiThread { showUpdating() }
        }

        override fun onFinish() {

	        // The hide listener fires at once, while the panel stays on screen for the 1000 ms
	        // delay below.
	        onHideListener?.onHide()
	        //	稍作延时后隐藏并移除监听
	        delayThenRunOnUiThread(1000) {
		        visibility = View.GONE
		        CMPCheckUpdate.removeCMPUpdateListener(this)
	        }
        }

        override fun onError(e: String?) {
            //  切换到错误状态，点击重试后重新显示进度
            runOnUiThread {
                progressBar.visibility = View.GONE
                errorIv.visibility = View.VISIBLE
                retry.visibility = View.VISIBLE
                // Replaces the constructor's click handler, so a retry from the error state also
                // restores the progress view at once instead of keeping the error icon up until
                // the next onChange.
                retry.throttleFirstClick {
                    showUpdating()
                    CMPCheckUpdate.retry()
                }
            }
            //  出错时隐藏小致并停止唤醒
            if (context != null) {
                XiaoZhiUtil.hideRobot(context!!)
                XiaoZhiUtil.stopWeakUp(context)
            }
        }

        fun showUpdating() {
            progressBar.visibility = View.VISIBLE
            // The text takes the panel's current visibility rather than a fixed value.
            content.visibility = this@FullScreenLoadingView.visibility
            // A progress of "45" sets the bar to 45 and the text to 45% through the download_hint
            // format. While progress is null, the bar shows 0 and the text shows 0%. A string that
            // is not a whole number makes toInt throw.
            progressBar.progress = progress?.toInt() ?: 0
            content.text = String.format(
                context.getString(R.string.download_hint),
                if (progress == null) "0%" else "$progress%"
            )
            // Hides the error icon and retry button that onError showed, returning the panel to
            // the progress state.
            errorIv.visibility = View.GONE
            retry.visibility = View.GONE
        }

    }

    /**
     * Lets the host react when the download finishes; it is set through the onHideListener
     * property.
     */
    interface OnHideListener {
		fun onHide()
	}
}
