/*
 * Completion callback that ignores its ok flag and detail, and passes WearBridge.sendRaw a
 * trip_cleared JSON message holding a fresh random id, the trip's kind, the tripId and the current
 * time in milliseconds.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.wear.WearBridge
import java.util.UUID
import org.json.JSONObject

internal class TripClearedCallback(private val trip: TripEntity, private val tripId: String) : Function2<Boolean, String, Unit> {
    override fun invoke(ok: Boolean, detail: String) {
        JSONObject().put("id", UUID.randomUUID().toString())
            .put("type", "trip_cleared").put("kind", trip.kind).put("tripId", tripId)
            .put("ts", System.currentTimeMillis())
            .also { WearBridge.sendRaw(it) }
    }
}
