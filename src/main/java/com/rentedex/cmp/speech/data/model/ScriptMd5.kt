/*
 * Pairs an md5 string with a download flag that defaults to true.
 */
package com.rentedex.cmp.speech.data.model

data class ScriptMd5(
    var md5: String?,
    var download: Boolean = true
)
