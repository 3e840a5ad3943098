/*
 * Immutable data class; only createDate may be null, and gotoParams takes any non-null value.
 */
package com.rentedex.cmp.speech.data.model

data class ChartMessage(
    val type: String,
    val title: String,
    val subTitle: String,
    val createDate: String?,
    val remarks:String,
    val loadUrl:String,
    val content:String,
    val gotoParams:Any,
)
