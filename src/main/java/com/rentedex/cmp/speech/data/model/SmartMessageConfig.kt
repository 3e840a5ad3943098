/*
 * Immutable settings of three strings: service start time, service end time, and remind step.
 */
package com.rentedex.cmp.speech.data.model

data class SmartMessageConfig (
    val serviceStartTime: String,
    val serviceEndTime: String,
    val remindStep: String
)
