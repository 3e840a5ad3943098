package cmp.jsbridge.util

import android.content.Context
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the bridges from res/xml/config.xml, the file that also holds Cordova's settings: each
 * `<bridge name="..." value="..."/>` names a bridge and the CmpBridge class that serves it.
 */
object ConfigXmlParser {
    @JvmStatic
    fun getPlugins(ctx: Context): HashMap<String, String> {
        val plugins = HashMap<String, String>()
        val id = ctx.resources.getIdentifier("config", "xml", ctx.packageName)
        if (id == 0) {
            return plugins
        }
        val xml = ctx.resources.getXml(id)
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType == XmlPullParser.START_TAG && xml.name == "bridge") {
                plugins[xml.getAttributeValue(null, "name")] = xml.getAttributeValue(null, "value")
            }
        }
        xml.close()
        return plugins
    }
}
