/*
 * Mutable holder pairing a nullable type with a nullable limit.
 */
package com.rentedex.cmp.speech.data.model

class Attr {
    var type: String? = null
    /**
     * Starts at -1 rather than null.
     */
    var limit: Int? = -1
}
