/*
 * Callback that overwrites the trip's delayStatus with each string it receives.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

internal class DelayStatusSetter(private val trip: TripEntity) : Function1<String, Unit> {
    override fun invoke(it: String) { trip.delayStatus = it }
}
