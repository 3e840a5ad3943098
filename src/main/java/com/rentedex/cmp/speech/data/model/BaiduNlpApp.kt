/*
 * An immutable record of a nullable ID, API key, secret key and BaiduAppError.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduNlpApp(
    val nlpAppId: String?,
    val nlpAPIKey: String?,
    val nlpSecretKey: String?,
    val baiduAppError: BaiduAppError?
)
