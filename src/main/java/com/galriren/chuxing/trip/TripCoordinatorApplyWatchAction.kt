/*
 * Moves a stored trip to its next status for a watch action, saves it, then calls
 * TripCoordinator.push with the new status and the flag from shouldNavigateWatch; exited_station
 * and end_trip only close the trip in the database.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.Db

/**
 * 将手表动作应用到 trip，写库后推送新状态。
 */
suspend fun applyWatchAction(tripId: String, action: String) {
    // Unknown trip ids return without writing or pushing.
    val t = Db.inst.trips().byId(tripId) ?: return
    when (action) {
        "baggage_done", "no_baggage" -> {
            t.status = "flight_landed_metro"
            // Uses fromName when toName is blank.
            t.metro = Places.metroFor(t.toName.ifBlank { t.fromName })
            Db.inst.trips().update(t); TripCoordinator.push(t, t.status, TripCoordinator.shouldNavigateWatch(t.status))
        }
        "security_done" -> {
            t.status = "flight_wait_depart"
            Db.inst.trips().update(t); TripCoordinator.push(t, t.status, TripCoordinator.shouldNavigateWatch(t.status))
        }
        "exited_station", "end_trip" -> Db.inst.trips().close(tripId)
        "confirm_know" -> {
            // confirm_know acts only from these two statuses; any other status, like any unlisted
            // action, changes nothing.
            if (t.status == "highspeed_alight_alert") {
                t.status = "highspeed_arrived"
                t.metro = Places.metroFor(t.toName)
                Db.inst.trips().update(t); TripCoordinator.push(t, t.status, TripCoordinator.shouldNavigateWatch(t.status))
            } else if (t.status == "flight_landing_soon") {
                t.status = "flight_baggage"
                Db.inst.trips().update(t); TripCoordinator.push(t, t.status, TripCoordinator.shouldNavigateWatch(t.status))
            }
        }
    }
}
