/*
 * Queues OrderedDialogWrapper entries per activity and decides which one is on screen. showDialog
 * adds an entry and hooks its dismiss to remove it and pick the next one. reallyShowDialog shows
 * the highest allowed order. Entries are dropped when the activity is destroyed or found inactive.
 */
package com.rentedex.cmp.common.view.ordereddialog

import android.app.Activity
import android.content.DialogInterface
import com.rentedex.cmp.common.extentions.doOnDestroyed
import com.rentedex.cmp.common.extentions.isActive
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object OrderedDialogShowUtil {

    val map = ConcurrentHashMap<Activity, CopyOnWriteArrayList<OrderedDialogWrapper>>()

    @JvmStatic
    fun showDialog(activity: Activity, orderedDialog: OrderedDialogWrapper) {
        map[activity]?.run {
            when {
                // A wrapper that is already queued is not re-added or re-hooked; the call only
                // retries display.
                contains(orderedDialog) -> {
                    reallyShowDialog(activity)
                    return
                }
                orderedDialog.ignoreIfOrderExist && any { it.order == orderedDialog.order } -> {
                    return
                }
                else -> {
                    add(orderedDialog)
                }
            }
        } ?: CopyOnWriteArrayList<OrderedDialogWrapper>().apply {
            add(orderedDialog)
            map[activity] = this
        }

        activity.doOnDestroyed {
            map[activity]?.forEach {
                it.dialog?.dismiss()
            }
            map.remove(activity)
        }

        orderedDialog.addOnDismissListener {
            orderedDialog.isShowing = false
            map[activity]?.remove(orderedDialog)
            reallyShowDialog(activity)
        }

        reallyShowDialog(activity)
    }

    @JvmStatic
    fun refresh(activity: Activity) {
        reallyShowDialog(activity)
    }

    private fun reallyShowDialog(activity: Activity) {
        // Entries whose judge returns false are skipped, and a missing judge counts as allowed.
        // Among equal orders, maxByOrNull keeps the earliest added, so same-order dialogs show in
        // queue order.
        synchronized(map) {
            // 获取所有未被禁止显示的dialog
            map[activity]?.filter { it.showJudge?.onJudge() != false }?.run {
                // 获取最高优先级dialog
                maxByOrNull { it.order }
            }?.run {
                if (!activity.isActive()) {
                    map.remove(activity)
                    return
                }
                // 如果它已经显示了，什么都不用做
                if (isShowing) {
                    return
                }
                // 如果它设置了mustShowIfOrderIsMax，或者当前没有优先级>0的Dialog正在显示，就显示它
                if (mustShowIfOrderIsMax || map[activity]?.filter { it.isShowing && it.order > 0 }
                        ?.isNotEmpty() != true) {
                    // Reached when the winner has mustShowIfOrderIsMax or no entry above order 0
                    // is showing. With order 1 showing, a queued order 3 waits, but with order 0
                    // showing it appears at once. Judged-out entries still count toward this
                    // check.
                    isShowing = true
                    // A show-command listener replaces dialog.show(). Unless it calls
                    // notifyDismiss on the passed listener, the entry stays showing and is never
                    // removed.
                    onShowCommandListener?.onShowCommand(dismissListener) ?: dialog?.show()
                    return
                }
            }
        }
    }

    @JvmStatic
    fun clear(activity: Activity) {
        // Empties the queue without dismissing dialogs that are open.
        map[activity]?.clear()
    }

    @JvmStatic
    fun contains(activity: Activity, order: Int): Boolean {
        return map[activity]?.any { it.order == order } ?: false
    }

}
