/*
 * A mutable data holder that pairs an epilogue, an open type and a URL with JSON params.
 */
package com.rentedex.cmp.speech.data.model

import org.json.JSONObject

data class OpenIntent(
    var epilogue: String?,
    var openType: String?,
    var openUrl: String?,
    var params: JSONObject?
)
