/*
 * Routes JSON messages from the watch, received through WearBridge, and answers with session
 * state. bind registers one watch listener and one link-ready listener only once; later calls just
 * refresh the stored application context. Handshake messages push the session and resync the trip.
 * Switch actions set a single flag through TripCoordinator, URL actions open the link on the
 * phone, and any other non-blank action is forwarded to TripCoordinator.
 */
package com.galriren.chuxing.wear

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.trip.TripCoordinator
import org.json.JSONObject
import java.util.UUID

/**
 * 手表消息处理：
 *  - needSession / action=request_session / cmd=hello、pong → 推送 session_sync，并让行程重新同步
 *  - action=alight_remind / landing_remind / keep_screen → 更新提醒开关
 *  - action=open_url / open_qq_group → 在本机打开链接
 *  - 其余 action 交给 [TripCoordinator]
 */
object WatchMessageHandler {

    /**
     * Set before the listeners are registered, so every later bind returns early and no listener
     * is added twice.
     */
    @Volatile private var bound = false

    fun bind(ctx: Context) {
        // Stored before the bound check, so a repeat bind still swaps in a fresh context while the
        // listeners stay the same.
        appCtx = ctx.applicationContext
        if (bound) return
        bound = true
        WearBridge.onWatch { msg ->
            val app = appCtx ?: return@onWatch
            val action = msg.optString("action")
            // 显式请求或链路握手（hello/pong）时补推会话
            val cmd = msg.optString("cmd")
            // A request_session message matches here and again in the when below, so it pushes the
            // session twice.
            if (msg.optBoolean("needSession") || action == "request_session" || cmd == "hello" || cmd == "pong") {
                pushSession()
                // 同时让行程状态重新同步到手表
                TripCoordinator.resyncWatch()
            }

            // Handshake-only messages such as cmd=hello carry no action and end here after the
            // resync.
            if (action.isBlank()) return@onWatch
            val tripId = msg.optString("tripId")
            val payload = msg.optJSONObject("payload")
            // A missing payload or a missing enabled field counts as false, so
            // {"action":"keep_screen"} turns keep-screen off.
            val enabled = payload?.optBoolean("enabled", false) ?: false
            when (action) {
                "request_session" -> pushSession()
                // 打开链接：payload.url 为空时打开 QQ 群
                "open_url", "open_qq_group" -> {
                    // optString gives an empty string for a missing url, and any blank value falls
                    // back to QQ_GROUP.
                    val url = payload?.optString("url").orEmpty().ifBlank { QQ_GROUP }
                    // Posted to the main looper so the activity start and both Toasts run on the
                    // UI thread.
                    main.post {
                        try {
                            // NEW_TASK is needed because the activity is started from an
                            // application context rather than an Activity.
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            app.startActivity(i)
                            Toast.makeText(app, "已在手机打开链接", Toast.LENGTH_SHORT).show()
                        } catch (_: Throwable) { Toast.makeText(app, "手机无法打开该链接", Toast.LENGTH_SHORT).show() }
                    }
                }
                // 三个开关各自带 payload.enabled：单独设值
                "keep_screen" -> TripCoordinator.updateFlags(tripId, keep = enabled)
                "landing_remind" -> TripCoordinator.updateFlags(tripId, landing = enabled)
                "alight_remind" -> TripCoordinator.updateFlags(tripId, alight = enabled)
                else -> {
                    // 其余动作交给 TripCoordinator
                    TripCoordinator.applyWatchAction(app, action, tripId)
                }
            }
        }
        // Every time the link becomes ready, the session is pushed again, without a trip resync.
        WearBridge.onLinkReady { pushSession() }
    }

    const val QQ_GROUP = "https://qun.qq.com/universal-share/share?ac=1&authKey=on3C3R5s0VuyV8P%2FvPI0xMgLSVwygbYC5AYKXF1AChuTjIqFM3ze90IoqdYnX6cs&busi_data=eyJncm91cENvZGUiOiI5NjM3OTM2NTciLCJ0b2tlbiI6Imd1YlBhcUNtaGFrUG81U25KUFVPODE0aDhqSFZqNTJndjcrdFdyemQ1R0ZHUUhtZVg0Z3VEVGhGYm5FdncwWU0iLCJ1aW4iOiIxMDAzOTQ4MzA2In0%3D&data=Gjvz0SmGxoR2Yxbc_kptQBzsP_t3sDir0qT9F4Y7ZOig7-JgxyksZhTUYi-yzr2WxT2DWOjmfobzY4YbO8PXaw&svctype=4&tempid=h5_group_info"
    /**
     * Written by bind and read inside the watch callback, hence volatile.
     */
    @Volatile internal var appCtx: Context? = null
    internal val main = Handler(Looper.getMainLooper())

    /**
     * Each push gets a fresh random id and the current time, and carries only Session's entitled
     * and username values.
     */
    fun pushSession() {
        val msg = JSONObject()
            .put("id", UUID.randomUUID().toString())
            .put("type", "session_sync")
            .put("ts", System.currentTimeMillis())
            .put("data", JSONObject()
                .put("entitled", Session.entitled)
                .put("username", Session.username))
        WearBridge.sendRaw(msg)
    }
}
