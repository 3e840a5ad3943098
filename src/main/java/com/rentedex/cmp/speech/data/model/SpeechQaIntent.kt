/*
 * Immutable pair of an intent name and intent id, both non-null.
 */
package com.rentedex.cmp.speech.data.model

data class SpeechQaIntent(
    val intentName: String,
    val intentId: String
)
