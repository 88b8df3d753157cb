/*
 * Callback that stores the string as toName only while toName is blank or "--".
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

internal class ToNameFiller(private val trip: TripEntity) : Function1<String, Unit> {
    override fun invoke(it: String) { if (trip.toName.isBlank() || trip.toName == "--") trip.toName = it }
}
