/*
 * Pairs a nullable total count with a nullable list of SearchData.
 */
package com.rentedex.cmp.speech.data.model

data class SearchResult(
    var total: Int?,
    var data: ArrayList<SearchData>?
)
