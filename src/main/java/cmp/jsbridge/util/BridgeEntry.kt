/*
 * Pairs a plugin name with a plugin instance that starts as null and is set later.
 */
package cmp.jsbridge.util

import cmp.jsbridge.plugin.core.CmpBridge

data class BridgeEntry (val PluginName: String) {
    var plugin: CmpBridge? = null
}
