/*
 * Holds a nullable ID, API key and secret key, plus an optional BaiduAppError.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduFaceDetectApp(
    val faceDetectAppID: String?,
    val faceDetectAPIKey: String?,
    val faceDetectSecretKey: String?,
    val baiduAppError: BaiduAppError?
)
