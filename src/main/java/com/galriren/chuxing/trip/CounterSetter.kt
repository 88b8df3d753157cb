/*
 * Callback that overwrites the trip's counter with each string it receives.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

internal class CounterSetter(private val trip: TripEntity) : Function1<String, Unit> {
    override fun invoke(it: String) { trip.counter = it }
}
