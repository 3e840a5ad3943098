/*
 * A plain mutable holder for nullable display, value and name strings.
 */
package com.rentedex.cmp.speech.data.model

class Params {
    var display: String? = null
    var value: String? = null
    var name: String? = null
}
