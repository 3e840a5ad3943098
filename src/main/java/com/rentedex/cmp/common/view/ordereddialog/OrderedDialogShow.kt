/*
 * Adds a show overload to OrderedDialog that can align the dialog to the end side.
 */
package com.rentedex.cmp.common.view.ordereddialog

import android.view.Gravity

/**
 * 按序号显示；[showAtRight]为 true 时对话框靠屏幕右侧
 */
fun OrderedDialog.show(order: Int, showAtRight: Boolean) {
    if (showAtRight) {
        // END is ORed into the current gravity, so vertical placement stays. A dialog without a
        // window shows unaligned.
        window?.let { it.setGravity(it.attributes.gravity or Gravity.END) }
    }
    show(order)
}
