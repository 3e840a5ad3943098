/*
 * Carries a filename and intent name, either of which may be null.
 */
package com.rentedex.cmp.speech.data.model

data class FaqFillBlanksResponse(
    var filename:String?,
    var intentName:String?,
)
