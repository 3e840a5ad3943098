/*
 * Holds an optional meeting room plus required start and end time strings.
 */
package com.rentedex.cmp.speech.data.model

data class ExtData(
    val meetingRoom: String?,
    val startTime: String,
    val endTime: String
)
