/*
 * Holds the Android voice app ID and keys, plus an optional error.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduAndroidVoiceApp(val androidAppID: String?, val androidAPIKey: String?, val androidSecretKey: String?,
                                val baiduAppError: BaiduAppError?)
