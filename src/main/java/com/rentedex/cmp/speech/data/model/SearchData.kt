/*
 * Nullable, mutable fields describing one search hit, read through SearchResult.data.
 */
package com.rentedex.cmp.speech.data.model

data class SearchData(
    var creator: String?,
    var icon: String?,
    var endTime: String?,
    var beginTime: String?,
    var title: String?,
    var gotoParams: Any?
)
