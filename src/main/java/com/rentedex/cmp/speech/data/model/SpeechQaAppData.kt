/*
 * Immutable wrapper holding one non-null application id string.
 */
package com.rentedex.cmp.speech.data.model

data class SpeechQaAppData(
    val appId: String
)
