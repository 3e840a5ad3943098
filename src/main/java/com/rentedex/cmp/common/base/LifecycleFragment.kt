/*
 * Fragment base that turns pause/resume, hide/show and setUserVisibleHint into one debounced
 * visibility signal, tracks the soft keyboard and carries an Intent in its arguments. Changes go
 * through setUserVisibleHint to performSetUseVisibleHint, which records visible and, after 300 ms,
 * notifies visibleListeners and then handleUserVisibleHint; a newer change cancels the pending
 * one. onPause saves visible and forces the hint false, and onResume restores it. onViewCreated
 * wires the keyboard listener, reads requestCode from the stored Intent and sizes the view
 * returned by getFakeStatus.
 */
package com.rentedex.cmp.common.base

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.rentedex.cmp.common.extentions.delayThenRunOnUiThread
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles
import com.rentedex.cmp.common.utils.DisplayUtil
import com.rentedex.cmp.common.utils.KeyboardShowListener

import io.reactivex.disposables.Disposable

import java.util.concurrent.CopyOnWriteArrayList

abstract class LifecycleFragment : Fragment() {
    private var invisibleDispose: Disposable? = null
    private val visibleListeners: CopyOnWriteArrayList<VisibleListener> = CopyOnWriteArrayList()
    /**
     * Last value accepted by performSetUseVisibleHint; setUserVisibleHint compares against it to
     * skip repeats.
     */
    @JvmField
    var visible: Boolean = false

    /**
     * 判断软键盘弹出
     */
    var isKeyboardShow: Boolean = false

    /**
     * Hook called by the keyboard listener after isKeyboardShow has been updated.
     */
    open fun onKeyBoardChange(isShow: Boolean, keyboardHeight: Int) {

    }

    companion object {
        const val REQUEST_CODE_KEY = "cmpLifecycleRequestCode"
        private const val INTENT_KEY = "cmpLifecycleIntent"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requestFocus()

        KeyboardShowListener.assistRoot(view)
                .setListener(object : KeyboardShowListener.OnShowListener {
                    override fun onEvent(isShow: Boolean, keyboardHeight: Int) {
                        isKeyboardShow = isShow
                        this@LifecycleFragment.onKeyBoardChange(isShow, keyboardHeight)
                    }
                })

        // Reads REQUEST_CODE_KEY from the Intent stored by setIntent; it falls back to 0 when
        // there are no arguments, no Intent or no such extra.
        requestCode = getIntent()?.getIntExtra(REQUEST_CODE_KEY, 0) ?: 0
        handleFakeStatusBar()
    }


    var onRootRemoveNotifier: IntentCallback? = null
    var resumed = false
    var visibleWhenPause = false

    var requestCode: Int = 0
    var identityCode: String = ""
    fun getIntent(): Intent? {
        return arguments?.getParcelable(INTENT_KEY)
    }

    /**
     * Replaces the whole arguments bundle, so any other argument set earlier is discarded.
     */
    fun setIntent(intent: Intent) {
        arguments = Bundle().also { it.putParcelable(INTENT_KEY, intent) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the fake status bar sizing 300 ms after a configuration change.
        delayThenRunOnUiThread(300, this) { handleFakeStatusBar() }
    }

    abstract fun getFakeStatus(): View?

    open fun handleFakeStatusBar() {
        // The fake bar gets the status bar height only on API 23+ when isFullScreen is true and
        // isAutoHide is false; otherwise its height is 0.
        getFakeStatus()?.layoutParams?.run {
            height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    CMPStatusBarUtiles.isFullScreen(activity) && !CMPStatusBarUtiles.isAutoHide(activity))
                DisplayUtil.getStatusBarHeight() else 0
        }
        getFakeStatus()?.requestLayout()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Maps hidden to a false hint, so show/hide transactions use the same visibility path.
        userVisibleHint = !hidden
    }

    /**
     * Returns true to report the back press consumed when the keyboard is showing and gets hidden,
     * otherwise false.
     */
    open fun handlePhysicalBack(): Boolean {
        if (isKeyboardShow) {
            ((activity?.getSystemService(Service.INPUT_METHOD_SERVICE)) as? InputMethodManager)?.hideSoftInputFromWindow(view!!.windowToken, 0)
            return true
        }
        return false
    }
    override fun onResume() {
        super.onResume()
        resumed = true
        // Restores visibility lost to onPause; e.g. visible at pause gives visibleWhenPause true,
        // so the hint goes back to true here.
        userVisibleHint = visibleWhenPause || userVisibleHint
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skips unchanged values, so repeated identical hints do not restart the 300 ms delay.
        if (visible == isVisibleToUser)
            return
        performSetUseVisibleHint(isVisibleToUser)
    }

    open fun performSetUseVisibleHint(isVisibleToUser: Boolean) {
        visible = isVisibleToUser
        // Cancels a pending notification, so only the last change within 300 ms reaches listeners;
        // e.g. false then true within 300 ms notifies only true.
        if (invisibleDispose?.isDisposed != true) invisibleDispose?.dispose()
        invisibleDispose = delayThenRunOnUiThread(300, this) {
            visibleListeners.forEach {
                it.onVisible(visible)
            }
            handleUserVisibleHint(visible)
        }
    }

    open fun handleUserVisibleHint(isVisibleToUser: Boolean) {

    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        // Stores the request code under the same key that onViewCreated later reads back through
        // getIntent().
        intent?.putExtra(REQUEST_CODE_KEY, requestCode)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Must run before the hint is forced false below; otherwise it would always capture false.
        visibleWhenPause = visible
        userVisibleHint = false
    }

    fun removeOnVisibleListener(listener: VisibleListener) {
        visibleListeners.remove(listener)
    }

    fun addOnVisibleListener(listener: VisibleListener) {
        visibleListeners.add(listener)
    }

    fun addOnVisibleListener(onVisibleChange: (Boolean) -> Unit) {
        visibleListeners.add(object : VisibleListener {
            override fun onVisible(visible: Boolean) {
                onVisibleChange(visible)
            }
        })
    }

    interface VisibleListener {
        fun onVisible(visible: Boolean)
    }

    interface IntentCallback {
        fun onRemove(requestCode: Int, resultCode: Int, intent: Intent?)
    }
}
