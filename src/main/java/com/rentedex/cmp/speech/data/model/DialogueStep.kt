/*
 * Holds one dialogue step as mutable data; only type, native and required can't be null.
 */
package com.rentedex.cmp.speech.data.model

import java.util.HashMap

/**
 * Equality and hashing include the contents of the slotEnum map.
 */
data class DialogueStep(
    var key: String?,
    var type: String,
    var slot: String?,
    var slotEnum: HashMap<String, String>?,
    var displayName: String?,
    var guideWord: String?,
    var limit: String?,
    var relatePreIntent: Boolean?,
    var native: Boolean,
    var required: Boolean,
    var defaultValue: String?,
    var pairKey: String?,
    var currentLoc: String?,
)
