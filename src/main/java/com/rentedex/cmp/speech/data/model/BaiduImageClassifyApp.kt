/*
 * A value holder with a nullable ID, API key, secret key and BaiduAppError; data class equality
 * compares all four.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduImageClassifyApp(
    val imageClassifyAppID: String?,
    val imageClassifyAPIKey: String?,
    val imageClassifySecretKey: String?,
    val baiduAppError: BaiduAppError?
)
