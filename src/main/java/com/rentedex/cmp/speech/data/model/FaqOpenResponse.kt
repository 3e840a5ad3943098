/*
 * Carries open-action fields; only openType is required, and params accepts any type.
 */
package com.rentedex.cmp.speech.data.model

data class FaqOpenResponse(
    var intentName:String?,
    var appId:String?,
    var openType:String,
    var openApi: String?,
    var epilogue:String?,
    var params:Any?,
)
