/*
 * Pairs a reassignable request url with its fixed string params.
 */
package com.rentedex.cmp.speech.data.model

data class XzRequest(var url: String, val params: String)
