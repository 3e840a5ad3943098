/*
 * Registers lambdas that BridgeActivity runs on each later activity result or new intent, until
 * onDestroy clears them.
 */
@file:JvmName("BridgeExtentionsKt")

package cmp.jsbridge.extentions

import android.content.Intent
import cmp.jsbridge.BridgeActivity

fun BridgeActivity.doOnActivityResult(action: (Int, Int, Intent?) -> Unit) {
    onActivityResultList.add(action)
}
fun BridgeActivity.doOnNewIntent(action: (Intent?) -> Unit) {
    onNewIntentList.add(action)
}
