package com.rentedex.cmp.speech.data.model

/**
 * 发送请假表单 接口返回实体
 */
data class LeaveSendResult(
    var code: Int,
    var data: LeaveSendData,
    var message: String
)
