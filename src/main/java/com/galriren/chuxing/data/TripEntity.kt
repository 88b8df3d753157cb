/*
 * Holds one trip as a mutable record: fixed id and kind, then status, route and seat text, Long
 * timestamps and flags, with optional fields defaulting to empty text, zero or false.
 */
package com.galriren.chuxing.data

/**
 * Only tripId and kind are val; equality and hashCode cover every field, so changing a var field
 * changes both.
 */
data class TripEntity(
    val tripId: String,
    val kind: String,
    var status: String,
    var trainNo: String = "",
    var flightNo: String = "",
    var fromName: String = "",
    var toName: String = "",
    var gate: String = "",
    var platform: String = "",
    var coach: String = "",
    var seat: String = "",
    var seatType: String = "",
    var landmark: String = "",
    var airline: String = "",
    var counter: String = "",
    var delayStatus: String = "",
    var baggage: String = "",
    var duration: String = "",
    var remainFlight: String = "",
    var metro: String = "",
    var depAt: Long = 0,
    var arrAt: Long = 0,
    var checkStartAt: Long = 0,
    var checkEndAt: Long = 0,
    var boardingStartAt: Long = 0,
    var boardingEndAt: Long = 0,
    var alightRemind: Boolean = false,
    var landingRemind: Boolean = false,
    var keepScreen: Boolean = false,
    var currentStation: String = "",
    var extraJson: String = "",
    var active: Boolean = true
)
