/*
 * Holds nullable scene, app, key, version and URL strings, a nullable Long endTime and an optional
 * BaiduAppError; every field may be null.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduUnitApp(
    val unitSceneID: String?,
    val unitAppID: String?,
    val unitAPIKey: String?,
    val unitSecretKey: String?,
    val unitVersion: String?,
    val unitUrl: String?,
    val endTime: Long?,
    val baiduAppError: BaiduAppError?,
    val xiaozVersion: String?
)
