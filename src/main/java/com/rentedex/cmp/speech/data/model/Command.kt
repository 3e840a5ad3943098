/*
 * Immutable data class of three nullable values, with display an integer.
 */
package com.rentedex.cmp.speech.data.model

data class Command(
    val intentName: String?,
    val text:String?,
    val display:Int?
)
