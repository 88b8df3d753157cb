/*
 * Callback that writes each received string into the trip's landmark field.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

private class LandmarkSetter(
    private val trip: TripEntity,
) : (String) -> Unit {
    override fun invoke(value: String) {
        trip.landmark = value
    }
}
