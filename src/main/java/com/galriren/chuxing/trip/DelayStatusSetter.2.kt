package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

/**
 * Callback that overwrites the trip's delayStatus with each received value.
 */
private class DelayStatusSetter(
    private val trip: TripEntity,
) : (String) -> Unit {
    override fun invoke(value: String) {
        trip.delayStatus = value
    }
}
