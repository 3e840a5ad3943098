/*
 * Groups a SearchResult, a BaseIntent and untyped params; reading any of them before assignment
 * throws UninitializedPropertyAccessException.
 */
package com.rentedex.cmp.speech.data.model

class RenderListData {
    lateinit var searchResult: SearchResult
    lateinit var baseIntent: BaseIntent
    lateinit var params: Any
}
