package com.rentedex.cmp.speech.data.model

/**
 * Pairs a guide-page response with the option value returned alongside it.
 */
data class ListGuideData(
    // 其余引导页的返回数据格式
    var faqOpenResponse: FaqOpenResponse,
    /**
     * 【请假发起页没有返回字段】
     * 随选项返回回来的option值 v^l^r 表示 左  右  列表值
     */
    var option: String
)
