/*
 * Groups the settings for the Android and iPhone voice, UNIT, face detection, NLP and image
 * classification apps; any of them may be null.
 */
package com.rentedex.cmp.speech.data.model

data class BaiduAppKey(val baiduAndroidVoiceApp: BaiduAndroidVoiceApp?,
                       val baiduIphoneVoiceApp: BaiduIphoneVoiceApp?,
                       val baiduUnitApp: BaiduUnitApp?,
                       val baiduFaceDetectApp: BaiduFaceDetectApp?,
                       val baiduNlpApp: BaiduNlpApp?,
                       val baiduImageClassifyApp: BaiduImageClassifyApp?)
