/*
 * No-argument action that dismisses CMPCheckUpdate's dialog4g, and does nothing when it is null.
 */
package com.rentedex.cmp.manager.updateapp

object RetryDismissAction : ()->Unit {
    override fun invoke() {
        CMPCheckUpdate.dialog4g?.dismiss()
    }
}
