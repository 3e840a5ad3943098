/*
 * Caches the plugin name map from ConfigXmlParser on first use. Every call then returns a new map
 * of fresh BridgeEntry objects whose plugins are unset.
 */
package cmp.jsbridge.util

import android.content.Context
import kotlin.jvm.JvmStatic

object PluginManager {
    /**
     * 获取全部的插件
     */
    @JvmStatic
    fun getPlugins(ctx: Context): HashMap<String, BridgeEntry> {
        //懒加载
        if (pluginNames == null) {
            pluginNames = ConfigXmlParser.getPlugins(ctx)
        }
        val result = HashMap<String, BridgeEntry>()
        pluginNames!!.forEach {
            result[it.key] = BridgeEntry(it.value)
        }
        return result
    }

    @JvmStatic
    var pluginNames: HashMap<String, String>? = null
}
