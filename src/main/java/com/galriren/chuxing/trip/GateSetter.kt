/*
 * Callback that overwrites the trip's gate with each string it receives.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

internal class GateSetter(private val trip: TripEntity) : Function1<String, Unit> {
    override fun invoke(it: String) { trip.gate = it }
}
