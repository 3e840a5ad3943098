package cmp.jsbridge.util

import android.content.Context
import java.io.InputStream

object ReadFileUtil {
    /**
     * The text of a bridge script shipped in the app's assets, for example "cmp-jsbridge.js".
     */
    @JvmStatic
    fun getBridgeJs(ctx: Context, fileName: String): String = getStringFromInputStream(ctx.assets.open(fileName))

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    @JvmStatic
    fun getStringFromInputStream(input: InputStream): String = input.bufferedReader().use { it.readText() }
}
