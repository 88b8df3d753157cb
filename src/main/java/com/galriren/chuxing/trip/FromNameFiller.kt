/*
 * Callback that stores the string as fromName only while fromName is blank or "--", keeping real
 * values.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

internal class FromNameFiller(private val trip: TripEntity) : Function1<String, Unit> {
    override fun invoke(it: String) { if (trip.fromName.isBlank() || trip.fromName == "--") trip.fromName = it }
}
