/*
 * Writes a trip's departure as an event in the first visible system calendar and removes it again.
 * Every failure or missing permission becomes a null result or a no-op. upsert deletes the earlier
 * event before inserting a new one, and finds that event through the id stored under calEventId in
 * the trip's extraJson. The caller should pass upsert's result to attachEventId and then save the
 * trip itself, or later delete calls cannot find the event.
 */
package com.galriren.chuxing.trip

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.galriren.chuxing.data.TripEntity
import java.util.TimeZone
import org.json.JSONObject

/**
 * 同步出行到系统日历（READ/WRITE_CALENDAR）。失败/无权限静默忽略。
 *
 * 事件 id 存 [TripEntity.extraJson] 的 `calEventId`，以便日后更新/删除。
 */
object CalendarSync {

    /** 增/改（先删旧事件再新增，日期/航班变化后日历不残留）。返回新事件 id；失败返回 null */
    fun upsert(ctx: Context, trip: TripEntity): Long? = runCatching {
        // A trip without a positive departure time cannot be placed on the calendar, so nothing is
        // written.
        if (trip.depAt <= 0) return null
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR)
            != PackageManager.PERMISSION_GRANTED
        ) return null
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR)
            != PackageManager.PERMISSION_GRANTED
        ) return null
        val cr = ctx.contentResolver
        val calId = defaultCalendarId(ctx) ?: return null
        // This runs only after a calendar is found, so a missing calendar leaves the old event in
        // place; delete reads the old id from extraJson.
        delete(ctx, trip) // 先删旧
        val title = if (trip.kind == "train") "${trip.trainNo} ${trip.fromName}→${trip.toName}"
        else "${trip.flightNo} ${trip.fromName}→${trip.toName}"
        // With no later arrival, the event lasts two hours: depAt 1_000_000 gives end 8_200_000.
        val end = if (trip.arrAt > trip.depAt) trip.arrAt else trip.depAt + 2 * 3_600_000L
        val values = ContentValues().apply {
            put(CalendarContract.Events.DTSTART, trip.depAt)
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.TITLE, title)
            put(
                CalendarContract.Events.DESCRIPTION,
                "出行小助手 " + (if (trip.kind == "train") "${trip.coach} " else "") + "${trip.seat}｜${trip.seatType}"
            )
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.CALENDAR_ID, calId)
        }
        val uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)
        // A null insert URI gives null, the same as a failure.
        uri?.let { ContentUris.parseId(it) }
    }.getOrNull()

    /** 删除该 trip 的日历事件（忽略失败） */
    fun delete(ctx: Context, trip: TripEntity) {
        runCatching {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED
            ) return
            val id = eventId(trip) ?: return
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
            ctx.contentResolver.delete(uri, null, null)
        }
    }

    /** 把事件 id 写回 trip.extraJson（不在此处写库，交给调用方） */
    fun attachEventId(trip: TripEntity, id: Long?) {
        // Null or non-positive ids leave extraJson unchanged.
        if (id == null || id <= 0) return
        // Blank text starts from an empty object; unparseable text is also replaced by an empty
        // object, which drops its other keys.
        val obj = runCatching { JSONObject(trip.extraJson.ifBlank { "{}" }) }.getOrElse { JSONObject() }
        obj.put("calEventId", id)
        trip.extraJson = obj.toString()
    }

    private fun eventId(trip: TripEntity): Long? {
        val obj = runCatching { JSONObject(trip.extraJson.ifBlank { "{}" }) }.getOrNull() ?: return null
        // A missing, non-numeric or non-positive calEventId means there is no event.
        val id = obj.optLong("calEventId", 0)
        return if (id > 0) id else null
    }

    /** 取第一个可见日历的 id */
    private fun defaultCalendarId(ctx: Context): Long? = runCatching {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR)
            != PackageManager.PERMISSION_GRANTED
        ) return null
        // The first row of visible calendars is used; an empty result falls through to null.
        ctx.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.VISIBLE}=1",
            null, null
        )?.use { c ->
            if (c.moveToFirst()) return c.getLong(0)
        }
        null
    }.getOrNull()
}
