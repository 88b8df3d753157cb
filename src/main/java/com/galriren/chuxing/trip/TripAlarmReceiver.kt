/*
 * Handles trip alarm broadcasts by reading the tripId and type extras and ignoring the broadcast
 * if either is missing.
 */
package com.galriren.chuxing.trip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch

/** 行程提醒广播接收器：按 tripId 与 type 触发提醒 */
class TripAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val id = intent?.getStringExtra("tripId") ?: return
        val type = intent.getStringExtra("type") ?: return
        // onReceive returns without waiting for fireTrip.
        TripCoordinator.scope.launch { fireTrip(id, type) }
    }
}
