/*
 * Callback that writes each received string into the trip's remainFlight field.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

private class FlightRemainSetter(
    private val trip: TripEntity,
) : (String) -> Unit {
    override fun invoke(value: String) {
        trip.remainFlight = value
    }
}
