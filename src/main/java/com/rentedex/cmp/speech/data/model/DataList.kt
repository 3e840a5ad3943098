/*
 * Immutable pairing of a type string with a mutable list of Items.
 */
package com.rentedex.cmp.speech.data.model

data class DataList(
    val type: String,
    val items: ArrayList<Items>
)
