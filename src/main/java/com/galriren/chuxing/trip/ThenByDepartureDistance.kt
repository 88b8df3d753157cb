/*
 * Wraps a comparator and breaks its ties by how close each trip's departure is to the given time.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

import kotlin.math.abs

private class ThenByDepartureDistance(
    private val previous: Comparator<TripEntity>,
    private val now: Long,
) : Comparator<TripEntity> {
    override fun compare(a: TripEntity, b: TripEntity): Int {
        val primary = previous.compare(a, b)
        if (primary != 0) return primary
        return compareValues(
            abs(a.depAt - now),
            abs(b.depAt - now),
        )
    }
}
