/*
 * Holds one parsed train ticket: date, train number, stations, departure time and seat details.
 */
package com.galriren.chuxing.trip

data class ParsedTrain(
    val month: Int,
    val day: Int,
    val trainNo: String,
    val from: String,
    val to: String,
    val hour: Int,
    val minute: Int,
    val seat: String,
    val seatType: String,
    val coach: String,
)
