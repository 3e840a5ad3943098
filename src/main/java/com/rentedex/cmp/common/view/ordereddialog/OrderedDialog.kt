/*
 * Lets a Dialog be shown directly or through a per-activity priority queue. show(order, ...) wraps
 * it in an OrderedDialogWrapper, hands that to OrderedDialogShowUtil and routes the real dismiss
 * event to the wrapper's listeners. The queue later calls the plain show() override when this
 * dialog wins.
 */
package com.rentedex.cmp.common.view.ordereddialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread

/**
 * Description :
 * 对话框按序号show 只能唯独序号较大的对话框显示，同序号则按顺序依次显示
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
open class OrderedDialog : Dialog {

    private var delay = 0L
    /**
     * Once this is true (it is never reset here), show() no longer replaces the
     * wrapper-dispatching dismiss listener with the stored one.
     */
    var showByOrder = false
    private var showJudge: OrderedDialogWrapper.ShowJudge? = null
    internal var listener: DialogInterface.OnDismissListener? = null

    constructor(activity: Activity) : super(activity) {
        ownerActivity = activity
    }

    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        ownerActivity = activity
    }

    protected constructor(
        activity: Activity,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(activity, cancelable, cancelListener) {
        ownerActivity = activity
    }

    /**
     * This only stores the listener. show(order) copies it into the wrapper at that moment, so a
     * listener set afterwards does not reach that wrapper.
     */
    @Suppress("RedundantSetter")
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.listener = listener
    }

    fun setShowJudge(showJudge: OrderedDialogWrapper.ShowJudge): OrderedDialog {
        this.showJudge = showJudge
        return this
    }

    /**
     * 按序号显示时，dismiss之后延迟delay再回调dismiss监听
     */
    fun setDelay(delay: Long) {
        this.delay = delay
    }

    fun getDelay(): Long {
        return delay
    }

    @Suppress("NAME_SHADOWING")
    @JvmOverloads
    fun show(
        order: Int,
        mustShowIfOrderIsMax: Boolean = false,
        ignoreIfOrderExist: Boolean = false
    ) {
        showByOrder = true
        val wrapper =
            OrderedDialogWrapper(order, mustShowIfOrderIsMax, ignoreIfOrderExist).also {
                it.setDialog(this).addOnDismissListener(listener).setShowJudge(showJudge)
            }
        // Fires the wrapper's listeners once, then clears them. The stored listener was added
        // before the queue's own, so it runs first. With a delay of 500, both run 500 ms after
        // dismiss, so the next queued dialog also waits that long.
        super.setOnDismissListener {
            if (getDelay() > 0) {
                delayThenRunOnUiThread(getDelay()) {
                    wrapper.dismissListeners.forEach { listener ->
                        listener.onDismiss(it)
                    }
                    wrapper.dismissListeners.clear()
                }
            } else {
                wrapper.dismissListeners.forEach { listener ->
                    listener.onDismiss(it)
                }
                wrapper.dismissListeners.clear()
            }
        }
        wrapper.show()
    }

    override fun show() {
        // show(int) 会把 listener 设置到 wrapper 中，最终在 dismiss 的时候回调listener
        // show() 时不使用OrderedDialogWrapper包装，直接把 dismiss 的事件代理给 listener
        listener?.takeIf { !showByOrder }?.let {
            super.setOnDismissListener(it)
        }
        super.show()
    }

}
