package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

/**
 * Callback that overwrites the trip's gate with each received value.
 */
private class GateSetter(
    private val trip: TripEntity,
) : (String) -> Unit {
    override fun invoke(value: String) {
        trip.gate = value
    }
}
