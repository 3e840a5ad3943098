package com.rentedex.cmp.speech.data.model

/**
 * 时间转换后的数据实体
 */
data class LeaveData(
    var days: Float,
    var end: String,
    var begin: String,
    var category: String,
    var reason: String
)
