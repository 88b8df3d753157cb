/*
 * Orders the stages of train and flight trips and works out which stage a trip has reached at a
 * given time. rank places a stage by its position in its kind's list. maxStatus keeps the later of
 * two stages. resolveAt walks the schedule from TripCoordinator.buildSchedule and moves a trip
 * forward, never back.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.TripEntity

/** 行程阶段：各类型阶段顺序、按时间对齐的当前阶段，状态只进不退 */
object TripStatus {

  /** 结束态：取消/关闭后保持不变 */
  const val DONE = "done"

  private val TRAIN = listOf(
    "highspeed_today", "highspeed_wait_check", "highspeed_checking", "highspeed_check_ending",
    "highspeed_onboard", "highspeed_alight_alert", "highspeed_arrived")

  // 按默认时刻排序：待起飞（起飞前 30 分钟）在默认登机开始（起飞前 25 分钟）之前
  private val FLIGHT = listOf(
    "flight_wait_checkin", "flight_boarding_soon", "flight_wait_depart", "flight_boarding",
    "flight_boarding_ending", "flight_in_air", "flight_landing_soon", "flight_baggage",
    "flight_landed_metro")

  /** 阶段序号；结束态最大，未知状态为 -1 */
  private fun rank(status: String): Int = when (status) {
    // Unknown strings rank -1, so any known stage beats them. Example:
    // maxStatus("highspeed_checking", "highspeed_today") compares 2 with 0 and keeps the first.
    DONE -> Int.MAX_VALUE
    else -> TRAIN.indexOf(status).takeIf { it >= 0 } ?: FLIGHT.indexOf(status)
  }

  /** 取两个阶段中较后的一个（相同时取 a） */
  fun maxStatus(a: String, b: String): String = if (rank(b) > rank(a)) b else a

  /** 登机开始：已存时刻优先，否则起飞前 25 分钟 */
  fun boardingStart(trip: TripEntity, dep: Long): Long =
    if (trip.boardingStartAt > 0) trip.boardingStartAt else dep - 25 * 60_000L

  /** 登机结束：已存时刻优先，否则起飞前 8 分钟 */
  fun boardingEnd(trip: TripEntity, dep: Long): Long =
    if (trip.boardingEndAt > 0) trip.boardingEndAt else dep - 8 * 60_000L

  /** 按当前时间取已到时刻的最后一个阶段；不早于当前状态，结束态保持 */
  fun resolveAt(trip: TripEntity, now: Long = System.currentTimeMillis()): String {
    if (trip.status == DONE) return DONE
    val order = if (trip.kind == "train") TRAIN else FLIGHT
    var reached = trip.status
    val schedule = TripCoordinator.buildSchedule(trip)
    // Every schedule entry needs a type and an at time; a missing field throws from the JSON
    // getters.
    for (i in 0 until schedule.length()) {
      val s = schedule.getJSONObject(i)
      val type = s.getString("type")
      // Only entries already due and belonging to this trip's kind count. Because the loop starts
      // from trip.status, a stage earlier than the current one never wins.
      if (s.getLong("at") <= now && type in order) reached = maxStatus(reached, type)
    }
    return reached
  }
}
