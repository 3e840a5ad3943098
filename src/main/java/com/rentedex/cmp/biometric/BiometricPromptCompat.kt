/*
 * Shows a biometric check and reports the outcome to an OnBiometricIdentifyCallback. API 28 and up
 * use the system BiometricPrompt, and API 23 to 27 run FingerprintManagerCompat behind an
 * AlertDialog. Older devices get an error at once and see no UI. On every path, success calls
 * onSucceeded and a reported error calls onError with the platform code and message. A cancel made
 * with the button calls neither. AuthenticationCallback narrows the callback to success alone.
 */
package com.rentedex.cmp.biometric

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat

/**
 * 系统生物识别验证：Android 9 起用系统的 BiometricPrompt，Android 6 至 8 用指纹接口配一个提示框
 */
object BiometricPromptCompat {

    /**
     * Asks only the fingerprint service, so it says nothing about other biometric kinds or whether
     * a finger is enrolled.
     */
    @JvmStatic
    fun isHardwareDetected(context: Context): Boolean {
        return FingerprintManagerCompat.from(context).isHardwareDetected
    }

    /**
     * 弹出验证，[positive]为取消按钮的文字（为空时用"取消"）；按取消只关闭提示，不回调
     */
    @JvmStatic
    fun authenticate(activity: Activity, positive: String?, callback: OnBiometricIdentifyCallback) {
        // A null, empty or whitespace-only label falls back to the string resource, so " " gives
        // the default cancel text.
        val cancelText = if (positive.isNullOrBlank()) activity.getString(R.string.biometric_cancel) else positive
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                // The same main executor serves the button and the callbacks, so onSucceeded and
                // onError run on the main thread.
                val executor = activity.mainExecutor
                // The CancellationSignal is not kept, so nothing here can cancel the prompt once
                // it is shown.
                BiometricPrompt.Builder(activity)
                        .setTitle(activity.getString(R.string.biometric_title))
                        .setDescription(activity.getString(R.string.biometric_description))
                        .setNegativeButton(cancelText, executor) { _, _ -> }
                        .build()
                        .authenticate(CancellationSignal(), executor, object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                                callback.onSucceeded()
                            }

                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                                // A null message becomes an empty string, so onError never
                                // receives null.
                                callback.onError(errorCode, errString?.toString() ?: "")
                            }
                        })
            }
            // Below API 23 no check runs, and onError gets the no-hardware code with an empty
            // message.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> authenticateWithFingerprint(activity, cancelText, callback)
            else -> callback.onError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "")
        }
    }

    /**
     * Starts fingerprint authentication with a dialog as its only UI. The dialog can't be closed
     * by back or an outside touch, so it closes only through its button, a success or an error.
     */
    private fun authenticateWithFingerprint(activity: Activity, cancelText: String, callback: OnBiometricIdentifyCallback) {
        val signal = android.support.v4.os.CancellationSignal()
        // The button sets this before cancelling, so the error that the cancellation raises is
        // swallowed; other errors still reach onError.
        var canceledByUser = false
        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.biometric_title)
                .setMessage(R.string.biometric_description)
                .setNegativeButton(cancelText) { _, _ ->
                    canceledByUser = true
                    signal.cancel()
                }
                .setCancelable(false)
                .show()
        // Passing no CryptoObject means the result only tells whether a finger matched. Only
        // success and error are overridden, so a finger that doesn't match leaves the dialog up
        // and the sensor listening.
        FingerprintManagerCompat.from(activity).authenticate(null, 0, signal, object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                dialog.dismiss()
                callback.onSucceeded()
            }

            // Covers the user's cancel and platform errors alike, and the dialog closes in every
            // case.
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                dialog.dismiss()
                if (!canceledByUser) callback.onError(errMsgId, errString?.toString() ?: "")
            }
        }, null)
    }

    abstract class OnBiometricIdentifyCallback {
        abstract fun onSucceeded()

        abstract fun onError(code: Int, reason: String)

        /**
         * 验证成功后是否关闭全屏背景页
         */
        open fun needDismissWhenSuccess(): Boolean = true
    }

    /**
     * 只关心成功结果的回调
     */
    abstract class AuthenticationCallback : OnBiometricIdentifyCallback() {
        /**
         * Gets a fresh AuthenticationResult on each success; the result carries nothing beyond the
         * fact of success.
         */
        abstract fun onAuthenticationSucceeded(result: AuthenticationResult)

        override fun onSucceeded() {
            onAuthenticationSucceeded(AuthenticationResult())
        }

        /**
         * Every error, including lockout or missing hardware, is dropped without any report.
         */
        override fun onError(code: Int, reason: String) {
        }
    }

    /**
     * Has no fields or members.
     */
    class AuthenticationResult
}
