package com.rentedex.cmp.speech.data.model

/**
 *  发送请假单 后 data 实体
 */
data class LeaveSendData(
    var msg: String,
    var resultData: String,
    var success: Int,
    var errorType: Int,
    var templateId: String
)
