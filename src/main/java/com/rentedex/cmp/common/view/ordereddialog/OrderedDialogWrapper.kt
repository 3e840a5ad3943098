/*
 * Holds one queued dialog's priority settings, its display state and the dismiss listeners that
 * OrderedDialogShowUtil and OrderedDialog attach. show() reads the lateinit activity, so it must
 * be set first, either by setActivity or by setDialog with a dialog that has an owner activity.
 * Display goes through either the Dialog or an OnShowCommandListener.
 */
package com.rentedex.cmp.common.view.ordereddialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import com.rentedex.cmp.common.extentions.logD
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class OrderedDialogWrapper(
    /**
     * dialog显示的优先级顺序，最大的优先级优先显示，同级别的Dialog谁先准备好就先显示，显示完成后再开始计算
     */
    val order: Int,
    /**
     * 如果最大优先级的dialog的该属性为true，那么即使有其他Dialog正在显示，它也会显示
     */
    val mustShowIfOrderIsMax: Boolean = false,
    /**
     * 添加Dialog时的是否忽略相同优先级的案例
     */
    val ignoreIfOrderExist: Boolean = false
) {

    lateinit var activity: Activity
        private set

    var dialog: Dialog? = null
        private set
    /**
     * Set true by OrderedDialogShowUtil when shown and false in its dismiss hook. A showing entry
     * with order above 0 keeps other entries waiting.
     */
    var isShowing = false
        internal set
    var onShowCommandListener: OnShowCommandListener? = null
        private set
    var showJudge: ShowJudge? = null
        private set
    /**
     * Each listener fires at most once, because every dispatch path clears the list after running
     * it.
     */
    internal val dismissListeners = CopyOnWriteArrayList<DialogInterface.OnDismissListener>()

    /**
     * Used for show-command display, where no Dialog exists. The external code calls
     * notifyDismiss, which passes null as the DialogInterface to every listener.
     */
    val dismissListener = object : OnDismissListener {
        override fun notifyDismiss() {
            dismissListeners.forEach { it.onDismiss(null) }
            dismissListeners.clear()
        }
    }

    @JvmName("setActivity_2")
    fun setActivity(activity: Activity): OrderedDialogWrapper {
        this.activity = activity
        return this
    }

    internal fun setDialog(dialog: Dialog): OrderedDialogWrapper {
        this.dialog = dialog
        // A dialog without an owner activity leaves activity unchanged.
        dialog.ownerActivity?.let {
            this.activity = it
        }
        return this
    }

    @JvmName("setOnShowCommandListener_2")
    fun setOnShowCommandListener(listener: OnShowCommandListener): OrderedDialogWrapper {
        onShowCommandListener = listener
        return this
    }

    @JvmName("setShowJudge_2")
    fun setShowJudge(showJudge: ShowJudge?): OrderedDialogWrapper {
        this.showJudge = showJudge
        return this
    }

    fun addOnDismissListener(listener: DialogInterface.OnDismissListener?): OrderedDialogWrapper {
        listener?.let { dismissListeners.add(it) }
        return this
    }

    fun onDismiss(dialog: DialogInterface?) {
        dismissListeners.forEach { it.onDismiss(dialog) }
        dismissListeners.clear()
    }

    fun show() {
        logD("OrderedDialogWrapper") { order.toString() }
        OrderedDialogShowUtil.showDialog(activity, this)
    }

    interface OnShowCommandListener {
        fun onShowCommand(dismissListener: OnDismissListener)
    }

    interface OnDismissListener {
        fun notifyDismiss()
    }

    interface ShowJudge {
        fun onJudge(): Boolean
    }
}
