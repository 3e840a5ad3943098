/*
 * Immutable file description: name, size, id and type as strings, plus FileExData.
 */
package com.rentedex.cmp.speech.data.model

data class SpeechQaFileData(
    val filename: String,
    val fileSize: String,
    val fileId: String,
    val type: String,
    val extData: FileExData
)
