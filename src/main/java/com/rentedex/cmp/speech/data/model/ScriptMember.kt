/*
 * Describes a member by id, name, post and account; type is "Member" unless given.
 */
package com.rentedex.cmp.speech.data.model

data class ScriptMember(
    var id: String?,
    var name: String?,
    var type: String = "Member",
    var post: String?,
    var account: String?
)
