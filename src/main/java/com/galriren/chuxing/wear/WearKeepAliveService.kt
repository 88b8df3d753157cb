/*
 * Runs a long-lived started service that the companion start helper launches in the foreground.
 * onCreate posts the ongoing notification first and then does one-time setup. Every later start
 * command restarts the wear bridge and re-schedules trip alarms.
 */
package com.galriren.chuxing.wear

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.ui.MainActivity

/**
 * 前台 service：通过常驻前台通知维持后台生命周期，
 * 并启动 WearBridge、绑定 TripCoordinator 与 WatchMessageHandler。
 */
class WearKeepAliveService : Service() {

    companion object {
        fun start(ctx: Context) {
            // A service launched this way must call startForeground soon after starting, which
            // onCreate does before anything else.
            ctx.startForegroundService(Intent(ctx, WearKeepAliveService::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
        startForeground(1001, buildNote())
        WearBridge.start(this)
        TripCoordinator.bind(this)
        WatchMessageHandler.bind(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // onCreate already called this on first launch, so it runs twice then and once per later
        // start.
        WearBridge.start(this)
        // 每次启动命令都重新预约闹钟
        TripCoordinator.reloadAlarms(this)
        // The system recreates a killed sticky service with a null intent, so intent is nullable.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun buildNote(): Notification {
        val nm = getSystemService(NotificationManager::class.java)
        // Creating an already existing channel again leaves its settings unchanged, so repeating
        // this on each onCreate is harmless.
        val ch = NotificationChannel(
            "chuxing_keep", "出行保活", NotificationManager.IMPORTANCE_LOW
        )
        nm.createNotificationChannel(ch)
        val pi = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        // This channel ID must match the one registered above.
        return NotificationCompat.Builder(this, "chuxing_keep")
            .setContentTitle("出行小助手运行中")
            .setContentText("正在维持手环互联，缺权限将无法拉起手环")
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentIntent(pi)
            .setOngoing(true)
            .build()
    }
}
