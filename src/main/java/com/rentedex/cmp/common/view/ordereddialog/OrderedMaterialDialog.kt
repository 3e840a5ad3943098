/*
 * Wraps a MaterialDialog so it can be shown either directly or through OrderedDialogWrapper with
 * an order value. Dismiss listeners are captured instead of installed: the builder's
 * dismissListener keeps its listener in dListener, and setOnDismissListener keeps its listener in
 * listener. show(order, ...) passes both to a wrapper and points the dialog's real dismiss
 * listener at the wrapper. Plain show() installs them directly unless an ordered show already
 * happened.
 */
package com.rentedex.cmp.common.view.ordereddialog

import android.app.Activity
import android.content.DialogInterface

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog

class OrderedMaterialDialog private constructor(builder: Builder) : MaterialDialog(builder) {
    /**
     * Set by the ordered show and never cleared here, so a later plain show() keeps the wrapper's
     * forwarding listener instead of reinstalling the captured ones.
     */
    var showByOrder = false

    private var showJudge: OrderedDialogWrapper.ShowJudge? = null
    fun setShowJudge(showJudge: OrderedDialogWrapper.ShowJudge): OrderedMaterialDialog {
        this.showJudge = showJudge
        return this
    }

    /**
     * Only stores the listener; it reaches the dialog when a show method runs, so setting it after
     * show has no effect until the next show.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.listener = listener
    }

    @JvmOverloads
    fun show(order: Int, mustShowIfOrderIsMax: Boolean = false, ignoreIfOrderExist: Boolean = false) {
        showByOrder = true
        // The builder's listener is added before the one from setOnDismissListener, and a null
        // showJudge is passed along unchanged.
        val wrapper = OrderedDialogWrapper(order, mustShowIfOrderIsMax, ignoreIfOrderExist).setDialog(this)
                .addOnDismissListener((getBuilder() as Builder).dListener)
                .addOnDismissListener(listener)
                .setShowJudge(showJudge)
        // Dismissal is routed through the wrapper so it can notify its listeners
        super.setOnDismissListener(DialogInterface.OnDismissListener { wrapper.onDismiss(it) })
        wrapper.show()
    }

    override fun show() {
        if (!showByOrder) {

            // Dialog keeps a single dismiss listener, so when both are present the call below
            // replaces this one and only listener fires.
            if ((getBuilder() as Builder).dListener != null) {
                super.setOnDismissListener((getBuilder() as Builder).dListener)
            }
            listener?.let {
                super.setOnDismissListener(it)
            }
        }
        super.show()
    }

    class Builder(val activity: Activity) : MaterialDialog.Builder(activity) {
        var dListener: DialogInterface.OnDismissListener? = null
            internal set

        /**
         * Does not call super, so the base builder never sees this listener; the dialog reads
         * dListener and decides how to install it.
         */
        override fun dismissListener(listener: DialogInterface.OnDismissListener): Builder {
            dListener = listener
            return this
        }

        override fun showListener(listener: DialogInterface.OnShowListener): Builder {
            // This override and those below only narrow the return type to Builder by casting
            // super's result, so chained calls keep reaching this class's build().
            return super.showListener(listener) as Builder
        }

        override fun onPositive(callback: SingleButtonCallback): Builder {
            return super.onPositive(callback) as Builder
        }

        override fun onNegative(callback: SingleButtonCallback): Builder {
            return super.onNegative(callback) as Builder
        }

        override fun items(items: Collection<*>): Builder {
            return super.items(items) as Builder
        }

        override fun items(vararg items: CharSequence): Builder {
            return super.items(*items) as Builder
        }

        override fun itemsCallback(listCallback: ListCallback): Builder {
            return super.itemsCallback(listCallback) as Builder
        }

        override fun cancelListener(listener: DialogInterface.OnCancelListener): Builder {
            return super.cancelListener(listener) as Builder
        }

        override fun positiveText(message: CharSequence): Builder {
            return super.positiveText(message) as Builder
        }

        override fun negativeText(message: CharSequence): Builder {
            return super.negativeText(message) as Builder
        }

        override fun title(title: CharSequence): Builder {
            return super.title(title) as Builder
        }

        override fun titleGravity(gravity: GravityEnum): Builder {
            return super.titleGravity(gravity) as Builder
        }

        override fun cancelable(cancelable: Boolean): Builder {
            return super.cancelable(cancelable) as Builder
        }

        override fun canceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            return super.canceledOnTouchOutside(canceledOnTouchOutside) as Builder
        }

        override fun content(content: CharSequence): Builder {
            return super.content(content) as Builder
        }

        override fun autoDismiss(dismiss: Boolean): Builder {
            return super.autoDismiss(dismiss) as Builder
        }

        override fun build(): OrderedMaterialDialog {
            val dialog = OrderedMaterialDialog(this)
            // Records the activity the builder was created with as the dialog's owner.
            dialog.ownerActivity = activity
            return dialog
        }
    }

    /**
     * Filled by setOnDismissListener and read by both show methods.
     */
    internal var listener: DialogInterface.OnDismissListener? = null
}
