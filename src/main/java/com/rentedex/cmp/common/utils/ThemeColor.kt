/*
 * Holds a global theme type and maps it to one of two hex colour strings or their parsed colour
 * ints. The type defaults to the newer theme and can be changed with init, while the up-to-date
 * getters ignore it.
 */
package com.rentedex.cmp.common.utils

import android.graphics.Color

/**
 * 主题色
 */
object ThemeColor {
    /**
     * 初始化的主题色
     */
    const val THEME_TYPE_SINCE_START = 0

    /**
     * 71sp1版本的主题色
     */
    const val THEME_TYPE_SINCE_71SP1 = 1

    /**
     * Global mutable state; any value other than the two constants falls through to the fallback
     * branches of the getters below.
     */
    @JvmStatic
    var type = THEME_TYPE_SINCE_71SP1
    private const val THEME_SINCE_START = "#3aadfb"
    private const val THEME_SINCE_71SP1 = "#297ffb"

    @JvmStatic
    fun init(type: Int) {
        this.type = type
    }

    @JvmStatic
    fun getUpToDateThemeColor(): Int {
        return Color.parseColor(getUpToDateThemeColorStr())
    }

    @JvmStatic
    fun getUpToDateThemeColorStr(): String {
        // Always the newest theme colour, whatever the current type.
        return THEME_SINCE_71SP1
    }

    @JvmStatic
    fun getThemeColor(): Int {
        // An unknown type yields Color.WHITE.
        return when (type) {
            THEME_TYPE_SINCE_START -> Color.parseColor(THEME_SINCE_START)
            THEME_TYPE_SINCE_71SP1 -> Color.parseColor(THEME_SINCE_71SP1)
            else -> {
                Color.WHITE
            }
        }
    }

    @JvmStatic
    fun getThemeColorStr(): String {
        // An unknown type yields an empty string here, unlike getThemeColor, which falls back to
        // white.
        return when (type) {
            THEME_TYPE_SINCE_START -> THEME_SINCE_START
            THEME_TYPE_SINCE_71SP1 -> THEME_SINCE_71SP1
            else -> {
                ""
            }
        }
    }
}
