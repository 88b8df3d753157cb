/*
 * Schedules every trip the database reports as active again, through TripCoordinator.
 */
package com.galriren.chuxing.trip

import android.content.Context

import com.galriren.chuxing.data.Db

suspend fun reloadAlarms(ctx: Context) {
    val list = Db.inst.trips().active()
    for (t in list) {
        TripCoordinator.schedule(ctx, t)
    }
}
