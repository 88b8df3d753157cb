/*
 * Runs each trip's lifecycle on the phone: saving trips, arming exact alarms for each milestone,
 * mirroring trips to the calendar, and pushing JSON status messages to a paired watch. Saving a
 * trip resolves its status, writes the calendar event and the database row, arms alarms, then
 * pushes. Alarms come back through fire, which resolves the status again and pushes. Each push is
 * stored as a pending message before sending and is marked sent only when the watch link confirms
 * a copy, so flushPending can resend the rest. bind must run first, since close, fire and push
 * skip context-dependent steps while the stored context is null.
 */
package com.galriren.chuxing.trip

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.PendingMessageEntity
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.net.ApiClient
import com.galriren.chuxing.wear.WatchMessageHandler
import com.galriren.chuxing.wear.WearBridge

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

object TripCoordinator {

  /**
   * Set by the first bind so later calls return early.
   */
  @Volatile private var bound = false
  /**
   * Application context stored by bind; until then close skips cancelling alarms, fire and push
   * skip notifications, and resyncWatch does nothing.
   */
  @Volatile private var appCtx: Context? = null
  /**
   * The SupervisorJob keeps one failing coroutine from cancelling the scope or its siblings; the
   * scope is internal so other classes in the module can launch on it.
   */
  internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  /**
   * The bridge is started before flushPending, which returns at once if the watch link is not
   * ready yet.
   */
  fun bind(ctx: Context) {
    if (bound) return
    bound = true
    appCtx = ctx.applicationContext
    WearBridge.start(ctx)
    reloadAlarms(ctx)
    flushPending()
  }

  /**
   * Arming again replaces existing alarms rather than adding more, because each slot reuses its
   * request code with FLAG_UPDATE_CURRENT.
   */
  fun reloadAlarms(ctx: Context) {
    scope.launch {
      Db.inst.trips().active().forEach { schedule(ctx, it) }
    }
  }

  /**
   * Flight boarding times are derived only when the stored value is zero or negative, so values
   * already set are kept. Status is resolved before the calendar and database writes, so the
   * stored row and the pushed message agree. This is the only push here with navigate = true.
   */
  suspend fun saveAndArm(ctx: Context, trip: TripEntity) {
    val app = ctx.applicationContext
    if (trip.kind == "flight") {
      if (trip.boardingStartAt <= 0) trip.boardingStartAt = TripStatus.boardingStart(trip, trip.depAt)
      if (trip.boardingEndAt <= 0) trip.boardingEndAt = TripStatus.boardingEnd(trip, trip.depAt)
    }
    trip.status = TripStatus.resolveAt(trip)
    // The event id is attached before the database upsert so the saved row carries it.
    val eventId = CalendarSync.upsert(app, trip)
    CalendarSync.attachEventId(trip, eventId)
    Db.inst.trips().upsert(trip)
    schedule(app, trip)
    push(trip, trip.status, navigate = true)
  }

  /**
   * Each step is wrapped in runCatching so one failure doesn't stop the rest. If the trip is not
   * found, a stub entity with an empty kind stands in, so the watch still gets session_done and
   * the notification is still cancelled.
   */
  fun cancelTrip(ctx: Context, tripId: String): Job {
    val app = ctx.applicationContext
    return scope.launch {
      val db = Db.inst
      val trip = db.trips().byId(tripId)
      if (trip != null) {
        trip.status = "done"; trip.active = false
        runCatching { cancelAlarms(app, trip) }
        runCatching { CalendarSync.delete(app, trip) }
        runCatching { db.trips().update(trip) }
      }
      // Runs before the session_done push, so the message that push stores stays pending and can
      // still be resent.
      runCatching { db.pending().deleteForTrip(tripId) }
      runCatching { push(trip ?: TripEntity(tripId = tripId, kind = "", status = "done"), "session_done", navigate = false) }
      runCatching { TripNotifier.cancel(app, trip ?: TripEntity(tripId = tripId, kind = "", status = "done")) }
    }
  }

  /**
   * Unlike cancelTrip, leaves the calendar event and pending messages alone, and does nothing when
   * the trip id is unknown.
   */
  fun close(tripId: String) {
    scope.launch {
      val db = Db.inst
      val trip = db.trips().byId(tripId) ?: return@launch
      trip.status = "done"; trip.active = false
      appCtx?.let { cancelAlarms(it, trip) }
      db.trips().update(trip)
      push(trip, "session_done", navigate = false)
    }
  }

  /**
   * A null argument leaves that flag unchanged.
   */
  fun updateFlags(tripId: String, alight: Boolean? = null, landing: Boolean? = null, keep: Boolean? = null) {
    scope.launch {
      val db = Db.inst
      val t = db.trips().byId(tripId) ?: return@launch
      alight?.let { t.alightRemind = it }
      landing?.let { t.landingRemind = it }
      keep?.let { t.keepScreen = it }
      db.trips().update(t)
      push(t, TripStatus.resolveAt(t), navigate = false)
    }
  }

  /**
   * close and updateFlags each launch their own coroutine, so the outer launch only dispatches.
   * Other actions go to the package-level applyWatchAction(tripId, action); the qualified name
   * keeps this method from calling itself.
   */
  fun applyWatchAction(ctx: Context, action: String, tripId: String) {
    scope.launch {
      when (action) {
        "close" -> close(tripId)
        "alight" -> updateFlags(tripId, alight = true)
        "landing" -> updateFlags(tripId, landing = true)
        "keep" -> updateFlags(tripId, keep = true)
        else -> com.galriren.chuxing.trip.applyWatchAction(tripId, action)
      }
    }
  }

  /**
   * Alarm types never start with session_, so push sends the entity's status as the message type.
   * The alarm type itself reaches only the TripNotifier call here.
   */
  fun fire(ctx: Context, tripId: String, type: String) {
    scope.launch {
      val db = Db.inst
      val t = db.trips().byId(tripId) ?: return@launch
      t.status = TripStatus.resolveAt(t)
      db.trips().update(t)
      push(t, type, navigate = false)
      appCtx?.let { TripNotifier.maybeNotify(it, t, type) }
    }
  }

  /**
   * Failures are swallowed and the result is discarded by let. take ignores blank values and "--".
   */
  suspend fun enrichTrain(trip: TripEntity) = runCatching {
    val resp = ApiClient.get("/api/v1/proxy/train", mapOf("city" to trip.fromName, "trainNo" to trip.trainNo))
    val d = resp.optJSONObject("data") ?: return@runCatching
    fun take(key: String, assign: (String) -> Unit) {
      val v = d.optString(key).trim()
      if (v.isNotBlank() && v != "--") assign(v)
    }
    take("gate") { trip.gate = it }
    take("platform") { trip.platform = it }
    take("landmark") { trip.landmark = it }
    take("status") { trip.delayStatus = it }
    // Example: with no landmark and gate text "检票口A3 蓝", the regex captures 蓝 and the landmark
    // becomes 蓝色. The search covers the stored gate plus the API gate.
    if (trip.landmark.isNullOrBlank() || trip.landmark == "--") {
      val merged = trip.gate + " " + d.optString("gate")
      Regex("([黄红蓝绿橙紫白黑])色?").find(merged)?.groupValues?.getOrNull(1)?.let { trip.landmark = "${it}色" }
    }
    val depAt = d.optLong("depAt", 0); val arrAt = d.optLong("arrAt", 0)
    // The API departure wins only if none is stored or the two differ by more than 90 minutes
    // (5,400,000 ms). For example, 10:00 stored against 10:40 from the API keeps 10:00, but 12:00
    // from the API replaces it.
    if (depAt > 0 && (trip.depAt <= 0 || kotlin.math.abs(trip.depAt - depAt) > 90 * 60_000L)) trip.depAt = depAt
    if (arrAt > 0) trip.arrAt = arrAt
  }.let { }

  suspend fun enrichFlight(trip: TripEntity) = runCatching {
    // The query date comes from the stored departure, or from the current time when none is set,
    // and is formatted in the default time zone.
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(if (trip.depAt>0) trip.depAt else System.currentTimeMillis())
    val resp = ApiClient.get("/api/v1/proxy/flight", mapOf("flightNo" to trip.flightNo, "date" to date, "depart" to trip.fromName))
    val d = resp.optJSONObject("data") ?: return@runCatching
    fun take(key: String, assign: (String) -> Unit) {
      val v = d.optString(key).trim()
      if (v.isNotBlank() && v != "--") assign(v)
    }
    take("gate") { trip.gate = it }
    take("counter") { trip.counter = it }
    take("baggage") { trip.baggage = it }
    take("status") { trip.delayStatus = it }
    take("airline") { trip.airline = it }
    take("to") { trip.toName = it }
    take("from") { trip.fromName = it }
    take("duration") { trip.duration = it }
    take("remainFlight") { trip.remainFlight = it }
    val depAt = d.optLong("depAt", 0); val arrAt = d.optLong("arrAt", 0)
    if (depAt > 0) trip.depAt = depAt
    // Without an API arrival, a stored arrival at or before the new departure becomes departure
    // plus 2 hours. For example, a 08:00 departure with arrAt 0 gives 10:00.
    if (arrAt > 0) trip.arrAt = arrAt else if (depAt > 0 && trip.arrAt <= depAt) trip.arrAt = depAt + 2 * 60 * 60 * 1000L
  }.let { }

  /**
   * Arms one exact alarm per milestone. Times at or below zero are skipped, and each alarm's
   * failure is swallowed separately. The request code is slot xor tripId.hashCode(), so one trip's
   * slot always maps to the same PendingIntent. Trains use slots 1–6 and flights 11–18. Example: a
   * train departing 14:00 with default check times gets alarms at 12:30, 13:35, 13:50 and 14:00.
   */
  internal fun schedule(ctx: Context, t: TripEntity) {
    runCatching {
      val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      fun arm(code: Int, atMs: Long, type: String) {
        if (atMs <= 0) return
        val intent = Intent(ctx, TripAlarmReceiver::class.java)
          .putExtra("tripId", t.tripId).putExtra("type", type)
        // 每个 alarm 用唯一 requestCode，避免 PendingIntent 互相覆盖
        val pi = PendingIntent.getBroadcast(
          ctx, code xor t.tripId.hashCode(),
          intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // 没有精确闹钟权限时会抛 SecurityException，吞掉单条让其他 Alarm 继续
        runCatching { am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, pi) }
      }
      if (t.kind == "train") {
        arm(1, t.depAt - 90 * 60_000L, "highspeed_wait_check")
        // Without stored times, checking starts 25 minutes and ends 8 minutes before departure.
        val cs = if (t.checkStartAt > 0) t.checkStartAt else t.depAt - 25 * 60_000L
        val ce = if (t.checkEndAt > 0) t.checkEndAt else t.depAt - 8 * 60_000L
        arm(2, cs, "highspeed_checking")
        arm(3, ce - 2 * 60_000L, "highspeed_check_ending")
        arm(4, t.depAt, "highspeed_onboard")
        arm(5, t.arrAt, "highspeed_alight_alert")
        // The guard is needed because arrAt 0 plus 30 s would be positive and would get armed.
        if (t.arrAt > 0) arm(6, t.arrAt + 30_000L, "highspeed_arrived")
      } else {
        // Boarding times are computed again through TripStatus here rather than read from the
        // stored fields. Example: a 10:00 departure gives check-in at 07:00 and wait-depart at
        // 09:30.
        val dep = t.depAt
        val bs = TripStatus.boardingStart(t, dep)
        val be = TripStatus.boardingEnd(t, dep)
        arm(11, dep - 3 * 60 * 60_000L, "flight_wait_checkin")
        arm(12, bs - 30 * 60_000L, "flight_boarding_soon")
        arm(13, bs, "flight_boarding")
        arm(14, be - 3 * 60_000L, "flight_boarding_ending")
        arm(18, dep - 30 * 60_000L, "flight_wait_depart")
        arm(15, dep, "flight_in_air")
        // 到达前 5 分钟落地提醒
        arm(16, t.arrAt - 5 * 60_000L, "flight_landing_soon")
        arm(17, t.arrAt, "flight_baggage")
      }
    }
  }

  /**
   * The intent carries no extras, but it still matches the armed ones because PendingIntent
   * matching ignores extras. The kind must match the kind used when scheduling, or the other slot
   * set is cancelled.
   */
  internal fun cancelAlarms(ctx: Context, t: TripEntity) {
    runCatching {
      val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val codes = if (t.kind == "train") intArrayOf(1, 2, 3, 4, 5, 6)
      else intArrayOf(11, 12, 13, 14, 15, 16, 17, 18)
      codes.forEach { code ->
        val intent = Intent(ctx, TripAlarmReceiver::class.java)
        val pi = PendingIntent.getBroadcast(
          ctx, code xor t.tripId.hashCode(),
          intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        am.cancel(pi)
      }
    }
  }

  /**
   * A status that changed since the last resolve is saved first. clean turns blank or "--" into
   * "--". Failures are swallowed.
   */
  internal suspend fun push(t: TripEntity, type: String, navigate: Boolean = true) = runCatching {
    val resolved = TripStatus.resolveAt(t)
    if (resolved != t.status) { t.status = resolved; Db.inst.trips().update(t) }
    // 消息类型取实体当前状态；会话消息（session_*）用调用方给的类型
    val status = if (type.startsWith("session_")) type else t.status
    fun clean(v: String): String = v.trim().let { if (it.isBlank() || it == "--") "--" else it }
    val data = JSONObject()
      .put("trainNo", t.trainNo).put("flightNo", t.flightNo)
      .put("from", t.fromName).put("to", t.toName)
      .put("gate", clean(t.gate)).put("platform", clean(t.platform))
      .put("coach", clean(t.coach)).put("seat", clean(t.seat))
      .put("seatType", clean(t.seatType)).put("landmark", clean(t.landmark))
      .put("airline", clean(t.airline)).put("counter", clean(t.counter))
      .put("delayStatus", clean(t.delayStatus)).put("baggage", clean(t.baggage))
      .put("duration", clean(t.duration)).put("remainFlight", clean(t.remainFlight))
      .put("metro", t.metro.ifBlank { "此处暂无地铁" })
      .put("depTime", format(t.depAt)).put("arrTime", format(t.arrAt))
      .put("currentStation", t.currentStation.ifBlank { t.toName })
      .put("keepScreen", t.keepScreen).put("alightRemind", t.alightRemind).put("landingRemind", t.landingRemind)
      .put("depAt", t.depAt).put("arrAt", t.arrAt)
      .put("checkStartAt", t.checkStartAt).put("checkEndAt", t.checkEndAt)
      .put("boardingStartAt", t.boardingStartAt).put("boardingEndAt", t.boardingEndAt)
      .put("schedule", buildSchedule(t))
    // mid keys the pending row. Every copy actually sent gets a fresh id, so the watch sees a
    // different id on each send.
    val mid = UUID.randomUUID().toString()
    val msg = JSONObject().put("id", mid).put("type", status).put("tripId", t.tripId)
      .put("ts", System.currentTimeMillis()).put("navigate", navigate).put("data", data)
    Db.inst.pending().upsert(PendingMessageEntity(mid, t.tripId, msg.toString(), System.currentTimeMillis(), false))
    sendCopy(msg, mid)
    // Sends once more after the watch app is launched, so a watch that wasn't running still
    // receives it; both copies may arrive.
    WearBridge.launchWatch { ok, _ -> if (ok) sendCopy(msg, mid) }
    appCtx?.let { TripNotifier.maybeNotify(it, t, status) }
  }.let { }

  /** 用新 UUID 复制一份消息发给手表 */
  internal fun sendCopy(msg: JSONObject, mid: String) {
    // The copy is made by serializing and parsing, so putting the new id leaves msg unchanged for
    // the second send. On success the pending row keyed by mid is marked sent.
    val copy = JSONObject(msg.toString()).put("id", UUID.randomUUID().toString())
    WearBridge.sendRaw(copy) { ok, _ -> if (ok) { scope.launch { Db.inst.pending().markSent(mid) }; WatchMessageHandler.pushSession() } }
  }

  /**
   * Payloads that fail to parse are marked sent so they drop out of later flushes. Other rows stay
   * pending until a send callback succeeds.
   */
  fun flushPending() {
    scope.launch {
      if (!WearBridge.linkReady) return@launch
      val db = Db.inst
      db.pending().pending().forEach { m ->
        val o = runCatching { JSONObject(m.payload) }.getOrElse { db.pending().markSent(m.id); return@forEach }
        sendCopy(o, m.id)
      }
    }
  }

  /**
   * With no active trips, a placeholder trip "absent" is pushed as session_absent. Otherwise each
   * trip is pushed and its alarms are armed again.
   */
  fun resyncWatch() {
    scope.launch {
      if (!WearBridge.linkReady) return@launch
      val app = appCtx ?: return@launch
      val list = Db.inst.trips().active()
      if (list.isEmpty()) { push(TripEntity(tripId = "absent", kind = "", status = "draft"), "session_absent", navigate = false) }
      else list.forEach { push(it, it.status, navigate = false); schedule(app, it) }
    }
  }

  /**
   * Ranks trips as in progress (0), not yet departed (1), past (2) or done (3), then by distance
   * from now. Example: a trip that departed 10 minutes ago and hasn't arrived beats one departing
   * in an hour. When arrAt is before depAt, the range is empty and that trip can't rank 0.
   */
  private fun pickPrimary(trips: List<TripEntity>): TripEntity? {
    if (trips.isEmpty()) return null
    if (trips.size == 1) return trips.first()
    val now = System.currentTimeMillis()
    // 进行中优先，其次未出发，再按出发时间离现在最近
    return trips.minWithOrNull(
      compareBy<TripEntity> {
        when {
          it.status == "done" -> 3
          now in it.depAt..it.arrAt -> 0
          now < it.depAt -> 1
          else -> 2
        }
      }.thenBy { kotlin.math.abs(it.depAt - now) }
    )
  }

  /**
   * Only the primary trip is enriched; its status is resolved after enrichment so new times take
   * effect.
   */
  private suspend fun syncKind(list: List<TripEntity>) {
    val t = pickPrimary(list) ?: return
    runCatching { if (t.kind == "train") enrichTrain(t) else enrichFlight(t) }
    t.status = TripStatus.resolveAt(t)
    Db.inst.trips().update(t)
    push(t, t.status, navigate = false)
  }

  /**
   * Formats in the device's default time zone; zero or negative times become "--".
   */
  private fun format(ms: Long): String {
    if (ms <= 0) return "--"
    val c = Calendar.getInstance().apply { timeInMillis = ms }
    return String.format("%02d:%02d", c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE])
  }

  /**
   * The onboard, in-air and arrived types are not in the set.
   */
  internal fun shouldNavigateWatch(type: String): Boolean = type in setOf(
    "highspeed_wait_check", "highspeed_checking", "highspeed_check_ending",
    "highspeed_alight_alert", "flight_wait_checkin", "flight_boarding_soon", "flight_boarding",
    "flight_boarding_ending", "flight_wait_depart", "flight_landing_soon", "flight_baggage")

  /**
   * Uses the same times and types as schedule, so the watch timeline matches the armed alarms; a
   * change to one must be made in the other.
   */
  internal fun buildSchedule(t: TripEntity): JSONArray {
    val arr = JSONArray()
    fun s(at: Long, type: String) { if (at <= 0) return; arr.put(JSONObject().put("at", at).put("type", type)) }
    if (t.kind == "train") {
      s(t.depAt - 90 * 60_000L, "highspeed_wait_check")
      val cs = if (t.checkStartAt > 0) t.checkStartAt else t.depAt - 25 * 60_000L
      val ce = if (t.checkEndAt > 0) t.checkEndAt else t.depAt - 8 * 60_000L
      s(cs, "highspeed_checking")
      s(ce - 2 * 60_000L, "highspeed_check_ending")
      s(t.depAt, "highspeed_onboard")
      s(t.arrAt, "highspeed_alight_alert")
      if (t.arrAt > 0) s(t.arrAt + 30_000L, "highspeed_arrived")
    } else {
      val dep = t.depAt
      val bs = TripStatus.boardingStart(t, dep)
      val be = TripStatus.boardingEnd(t, dep)
      s(dep - 3 * 60 * 60_000L, "flight_wait_checkin")
      s(bs - 30 * 60_000L, "flight_boarding_soon")
      s(bs, "flight_boarding")
      s(be - 3 * 60_000L, "flight_boarding_ending")
      s(dep - 30 * 60_000L, "flight_wait_depart")
      s(dep, "flight_in_air")
      s(t.arrAt - 5 * 60_000L, "flight_landing_soon")
      s(t.arrAt, "flight_baggage")
    }
    return arr
  }
}
