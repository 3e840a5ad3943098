/*
 * Groups a nullable ID, API key and secret key with an optional BaiduAppError.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduIphoneVoiceApp(
    val iphoneAppID: String?,
    val iphoneAPIKey: String?,
    val iphoneSecretKey: String?,
    val baiduAppError: BaiduAppError?

)
