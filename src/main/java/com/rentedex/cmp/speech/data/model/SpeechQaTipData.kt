package com.rentedex.cmp.speech.data.model

import java.util.ArrayList

/*
小致意图事件的实体
 */
data class SpeechQaTipData(
        val intentName: String,//意图名称
        val intentId: String,//意图id
        val intentType: String?,//意图类型
        val answerId: String?,//答案id
        val intentClarifyName: String,//意图名称（澄清后）
        val tipsSet: ArrayList<SpeechQaTipsSet>?, //提示语集合
        val welcoming: String, //自定义欢迎语
        val preset: Boolean,//是否是预置意图
        val unitSceneID: String?, //应用场景id
        val unitApiKey: String?, //api-key
        val unitSecretKey: String?//secret-key
)
