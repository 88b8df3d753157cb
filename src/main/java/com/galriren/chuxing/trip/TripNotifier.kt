/*
 * Posts one phone notification per trip showing its current stage and route, controlled by a
 * switch kept in shared preferences. setEnabled writes the switch, and maybeNotify reads it on
 * every call. cancel removes a trip's notification. The hash of tripId is both the notification id
 * and the PendingIntent request code, so each new stage replaces that trip's earlier notification.
 */
package com.galriren.chuxing.trip

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.ui.TripDetailActivity

/** 实时通知：开关存 chuxing_prefs；开启时把行程阶段推送到手机通知栏，每个行程一条 */
object TripNotifier {
  private const val PREFS = "chuxing_prefs"
  private const val KEY = "live_notify"
  private const val CHANNEL = "chuxing_trip"

  /**
   * Defaults to off when the switch has never been written.
   */
  fun isEnabled(ctx: Context): Boolean =
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false)

  fun setEnabled(ctx: Context, on: Boolean) {
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, on).apply()
  }

  /** 开关开启时发出或替换该行程的阶段通知（阶段名 + 路线）；会话消息（session_*）不是阶段，不发 */
  fun maybeNotify(ctx: Context, trip: TripEntity, type: String) {
    if (!isEnabled(ctx) || type.startsWith("session_")) return
    val nm = ctx.getSystemService(NotificationManager::class.java)
    // Creating a channel whose id already exists does not reset the user's settings for it, so
    // calling this every time makes sure the channel is present.
    nm.createNotificationChannel(NotificationChannel(CHANNEL, "行程提醒", NotificationManager.IMPORTANCE_DEFAULT))
    val no = if (trip.kind == "train") trip.trainNo else trip.flightNo
    // The request code matches the notification id, and tapping the notification opens
    // TripDetailActivity with this trip's id as the extra.
    val pi = PendingIntent.getActivity(
      ctx, trip.tripId.hashCode(),
      Intent(ctx, TripDetailActivity::class.java).putExtra("tripId", trip.tripId),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    // Example: number G1 from A to B gives the text "G1 A→B"; trim drops the leading space when
    // the number is blank.
    val note = NotificationCompat.Builder(ctx, CHANNEL)
      .setSmallIcon(android.R.drawable.stat_notify_sync)
      .setContentTitle(TripDetailActivity.statusLabel(type))
      .setContentText("$no ${trip.fromName}→${trip.toName}".trim())
      .setContentIntent(pi)
      .setOnlyAlertOnce(true)
      .build()
    // Any exception from notify is caught and dropped, so a failed post never reaches the caller.
    runCatching { nm.notify(trip.tripId.hashCode(), note) }
  }

  fun cancel(ctx: Context, trip: TripEntity) {
    // Uses the same tripId hash as maybeNotify, so it removes exactly the notification that call
    // posted.
    ctx.getSystemService(NotificationManager::class.java).cancel(trip.tripId.hashCode())
  }
}
