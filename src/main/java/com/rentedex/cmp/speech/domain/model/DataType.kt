/*
 * Holds string tags for the kinds of values a field can carry, and reformats a raw value by tag
 * through TimeFormat. formatByType parses the source into a long time and renders it with a
 * pattern chosen by the tag. Tags other than DATETIME, DATE and TIME, including TIMESTAMP, TEXT
 * and NUMBER, return the source unchanged.
 */
package com.rentedex.cmp.speech.domain.model

import com.rentedex.cmp.speech.domain.util.TimeFormat

object DataType {
    /**
     * 人员
     */
    const val MEMBER = "member"
    /**
     * 时间
     */
    const val DATETIME = "datetime"
    /**
     * 日期
     */
    const val DATE = "date"
    /**
     * 时间
     */
    const val TIME = "time"
    /**
     * 时间
     */
    const val TIMESTAMP = "timestamp"

    const val LEVEL = "level"

    /**
     * 部门
     */
    const val DEPARTMENT = "department"

    /**
     * 单位
     */
    const val ACOUNT = "account"

    /**
     * 角色
     */
    const val POST = "post"

    /**
     * 单位和部门
     */
    const val MULTIPLEORG = "multipleOrg"

    /**
     * 文本
     */
    const val TEXT = "text"

    /**
     * 数字
     */
    const val NUMBER = "number"

    @JvmStatic
    fun formatByType(type: String, source: String): String {
        var result = source
        // DATETIME keeps date and time, DATE keeps only year-month-day, and TIME keeps only hours,
        // minutes and seconds; any tag not matched leaves result as the source.
        when (type) {
            DATETIME -> {
                result =
                    TimeFormat.timeFormat(TimeFormat.getLongTime(result), "yyyy-MM-dd HH:mm:ss")
            }
            DATE -> {
                result =
                    TimeFormat.timeFormat(TimeFormat.getLongTime(result), "yyyy-MM-dd")
            }
            TIME -> {
                result =
                    TimeFormat.timeFormat(TimeFormat.getLongTime(result), "HH:mm:ss")
            }
        }
        return result
    }
}
