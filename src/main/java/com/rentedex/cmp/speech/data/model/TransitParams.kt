package com.rentedex.cmp.speech.data.model

import com.google.gson.JsonObject

/**
 * 调用三方的参数集合
 */
data class TransitParams(val appId: String, val params: JsonObject, val openApi: String)
