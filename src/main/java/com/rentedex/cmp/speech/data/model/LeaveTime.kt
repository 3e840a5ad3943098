/*
 * Pairs a status code and message with a single LeaveData record.
 */
package com.rentedex.cmp.speech.data.model

data class LeaveTime(
    var code: Int,
    var data: LeaveData,
    var message: String
)
