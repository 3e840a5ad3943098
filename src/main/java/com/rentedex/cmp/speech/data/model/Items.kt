/*
 * Holds one item's text, navigation URL with untyped parameters, and extra data.
 */
package com.rentedex.cmp.speech.data.model

data class Items(
    val content: String,
    val gotoParams: Any,
    val gotoUrl: String,
    val extData: ExtData
)
