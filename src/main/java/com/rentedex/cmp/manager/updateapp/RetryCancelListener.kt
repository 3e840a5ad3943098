/*
 * Dialog button callback that cancels CMPCheckUpdate's shared dialog4g if it exists, and does
 * nothing when it is null.
 */
package com.rentedex.cmp.manager.updateapp

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object RetryCancelListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, dialogAction: DialogAction) {
        CMPCheckUpdate.dialog4g?.cancel()
    }
}
