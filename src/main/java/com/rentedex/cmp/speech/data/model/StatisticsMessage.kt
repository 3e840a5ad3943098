package com.rentedex.cmp.speech.data.model

/**
 * Counts and times are strings, not numbers; only createDate and gotoParams may be null.
 */
data class StatisticsMessage(
        val type: String,//表示点击该表格后将会执行的事件
        val title: String,//表格标题
        val subTitle: String,//表格副标题
        val createDate: String?,//时间
        val remarks: String,//备注
        val sendNum: String,//发件数
        val handNum: String,//待办件数
        val shareNum: String,//待阅件数
        val avgHandleTime: String,//平均流程时间
        val processRank: String,//流程时限
        val gotoParams: String?//拼接参数
)
