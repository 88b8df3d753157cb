/*
 * Handles a fired event for a trip: it works out the status, saves the trip and pushes it through
 * TripCoordinator.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.Db

suspend fun fireTrip(tripId: String, type: String) {
    val dao = Db.inst.trips()
    // Missing or inactive trips return early, with no update and no push.
    val t = dao.byId(tripId) ?: return
    if (!t.active) return

    // 客户开关：关闭时跳过（但仍要更新阶段，避免状态机卡死）
    val effectiveType = when {
        type == "highspeed_alight_alert" && !t.alightRemind -> "highspeed_arrived"
        type == "flight_landing_soon" && !t.landingRemind -> "flight_baggage"
        else -> type
    }

    // 用"时间阶段"对齐，避免错过/补发导致状态倒退
    val timeType = TripStatus.resolveAt(t)
    val statusType = TripStatus.maxStatus(effectiveType, timeType)
    t.status = statusType

    // Metro details are filled in only at the arrived status, using the destination name.
    if (statusType == "highspeed_arrived") {
        t.metro = Places.metroFor(t.toName)
    }

    dao.update(t)
    TripCoordinator.push(t, statusType, TripCoordinator.shouldNavigateWatch(statusType))
}
