/*
 * Orders trips by phase relative to a fixed time: trips in their window first, then upcoming
 * trips, then past ones.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

private class ArrivalWindowComparator(
    private val now: Long,
) : Comparator<TripEntity> {
    override fun compare(a: TripEntity, b: TripEntity): Int {
        fun priority(t: TripEntity): Int {
            // The window runs from three hours before departure to one hour after arrival, with
            // both ends included.
            val start = t.depAt - 3L * 60L * 60L * 1000L
            val end = t.arrAt + 60L * 60L * 1000L
            return when {
                now in start..end -> 0 // inWindow
                t.depAt > now -> 1 // future
                else -> 2 // past
            }
        }
        return compareValues(priority(a), priority(b))
    }
}
