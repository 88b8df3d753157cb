package com.galriren.chuxing.trip

import java.util.Calendar
import java.util.UUID
import java.util.regex.Pattern

/** 12306 短信解析 */
object SmsParser {

    fun parse(raw: String): ParsedTrain? {
        val text = raw.replace("\n", "").replace(" ", "")

        // Text without a train number is not treated as a ticket, so null is returned.
        val trainNo = find(text, """((?:G|D|C|Z|T|K|S)\d{1,5})次?""") ?: return null

        // Month 0 means no date was found. depMillis then keeps the device's current date.
        var month = 0; var day = 0
        Pattern.compile("(\\d{1,2})月(\\d{1,2})日").matcher(text)
            .also { if (it.find()) { month = it.group(1)?.toIntOrNull() ?: 0; day = it.group(2)?.toIntOrNull() ?: 0 } }

        var hour = 8; var minute = 0
        // Matched on raw text. Without a time, 08:00 is used.
        Pattern.compile("(\\d{1,2}):(\\d{2})开?").matcher(raw)
            .also { if (it.find()) { hour = it.group(1)?.toIntOrNull() ?: 8; minute = it.group(2)?.toIntOrNull() ?: 0 } }

        // The departure station is the Chinese run just before a time (a seat's 号 and berth right
        // before it left out), else one ending in 站 just before 至.
        val from = find(text, """(?:号(?:[上中下]铺)?)?([\u4e00-\u9fa5]{2,10}站?)(?=\d{1,2}:)""")
            ?: find(text, """([\u4e00-\u9fa5]{2,10}站)(?=至)""")
            ?: ""

        val to = find(text, """至([\u4e00-\u9fa5]{2,10}站)""") ?: ""

        var coach = find(text, """(\d{1,2})车""") ?: find(text, """车厢(\d{1,2})""") ?: ""
        // Tried in order: "车07F", then "07F号", then a bare number like "12号".
        val seatRaw = find(text, """车(\d{1,2}[A-Fa-f])号?""")
            ?: find(text, """(\d{1,2}[A-Fa-f])号""")
            ?: find(text, """(\d{1,3}号(?:[上中下]铺)?)""") ?: ""
        val seat = seatRaw.replace("号", "").uppercase()
        if (coach.isNotBlank()) coach = SeatInfer.formatCoach(coach)

        val explicitType = listOf("商务座", "特等座", "优选一等座", "一等座", "二等座", "软卧", "硬卧", "动卧", "软座", "硬座", "无座")
            .firstOrNull { text.contains(it) }
        val seatType = explicitType ?: SeatInfer.infer(trainNo, coach, seat, text)

        return ParsedTrain(month, day, trainNo, from.removeSuffix("站"), to.removeSuffix("站"), hour, minute, seat, seatType, coach)
    }

    /** 出发绝对时刻毫秒：年取设备当年，过去 >12h 顺延一年（无日期时顺延一天） */
    fun depMillis(p: ParsedTrain): Long {
        val cal = Calendar.getInstance()
        if (p.month > 0) {
            cal.set(Calendar.MONTH, p.month - 1)
            cal.set(Calendar.DAY_OF_MONTH, p.day)
        }
        cal.set(Calendar.HOUR_OF_DAY, p.hour)
        cal.set(Calendar.MINUTE, p.minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // More than 12h in the past is read as next year. For example, a 1月2日 trip read on Dec 30
        // lands in the coming January. Without a date it is read as the next day.
        if (cal.timeInMillis < System.currentTimeMillis() - 12 * 3600_000L) cal.add(if (p.month > 0) Calendar.YEAR else Calendar.DAY_OF_MONTH, 1)
        return cal.timeInMillis
    }

    fun newId(): String = UUID.randomUUID().toString()

    private fun find(text: String, pattern: String): String? {
        val m = Pattern.compile(pattern).matcher(text)
        return if (m.find()) m.group(if (m.groupCount() >= 1) 1 else 0) else null
    }
}
