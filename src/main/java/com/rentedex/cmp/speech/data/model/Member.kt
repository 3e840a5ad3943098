/*
 * Mutable record whose name and id start null, while type starts as "Member".
 */
package com.rentedex.cmp.speech.data.model

class Member {

    var name: String? = null

    var id: String? = null

    var type: String = "Member"
}
