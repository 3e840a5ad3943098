/*
 * Response-shaped record with a numeric code, message and non-null list of SpeechQaIntent.
 */
package com.rentedex.cmp.speech.data.model

data class SpeechQaPermission(
    val code: Int,
    val data: ArrayList<SpeechQaIntent>,
    val message: String
)
