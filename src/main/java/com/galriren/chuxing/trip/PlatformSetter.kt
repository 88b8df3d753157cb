/*
 * Callback that writes each received string into the trip's platform field.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

private class PlatformSetter(
    private val trip: TripEntity,
) : (String) -> Unit {
    override fun invoke(value: String) {
        trip.platform = value
    }
}
