package com.rentedex.cmp.speech.data.model

import java.util.ArrayList

/**
 * ai基本配置
 */
data class BaiduAiConfig(val baiduAppKey: BaiduAppKey?,
                         val ticket: String?,
                         val messageRemindRule: SmartMessageConfig,
                         val switchButton: String?,
                         val robotCheckUrl: String?,
                         val commands: ArrayList<Command>?)
