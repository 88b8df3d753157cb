/*
 * Cancels a stored trip in order: clears its alarms, deletes its calendar entry, closes it in the
 * database, then calls WearBridge.launchWatch with a TripClearedCallback.
 */
package com.galriren.chuxing.trip

import android.content.Context
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.wear.WearBridge

/** 取消行程：清闹钟 → 删日历 → 关闭 DB → 通知手表 */
suspend fun cancelTrip(tripId: String, app: Context) {
    // An exception skips the later steps and is discarded.
    runCatching {
        val t = Db.inst.trips().byId(tripId) ?: return
        TripCoordinator.cancelAlarms(app, t); CalendarSync.delete(app, t); Db.inst.trips().close(tripId)
        WearBridge.launchWatch(TripClearedCallback(t, tripId))
    }
}
