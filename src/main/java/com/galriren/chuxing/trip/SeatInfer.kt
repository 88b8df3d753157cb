/*
 * Turns raw coach and seat text into a seat class and a display label. infer first returns a class
 * keyword found in the hint text; otherwise it picks rules by the train number's first letter. EMU
 * rules use the coach number and the seat letter, and classic-train rules use berth words.
 */
package com.galriren.chuxing.trip

/** 座位推断 */
object SeatInfer {

    /**
     * Uses the first one or two digits, so "12车" gives 12 and "123" gives 12; text without digits
     * gives 0.
     */
    fun coachNo(raw: String): Int {
        val m = Regex("(\\d{1,2})").find(raw) ?: return 0
        return m.groupValues[1].toIntOrNull() ?: 0
    }

    fun formatCoach(raw: String): String {
        // For example, "3车厢" becomes "03车"; text without digits comes back trimmed.
        val m = Regex("(\\d{1,2})").find(raw.replace("车厢", "车"))
        return if (m != null) "${m.groupValues[1].padStart(2, '0')}车" else raw.trim()
    }

    /** 座位字母 A-F */
    fun seatLetter(seat: String): Char? {
        val s = seat.trim().uppercase()
        // The first letter from A to F anywhere in the text, so "07f" gives 'F'; with none the
        // result is null.
        return s.firstOrNull { it in 'A'..'F' }
    }

    /**
     * - hint 在文本含座位类型关键词（无座/商务座等）时优先返回
     * - 否则按车次前缀：G/C/D 按车厢与座位字母推断、Z/T/K 按铺位推断、S 默认二等座
     */
    fun infer(trainNo: String, coach: String, seat: String, smsHint: String = ""): String {
        val classes = arrayOf("商务座", "特等座", "优选一等座", "一等座", "二等座", "软卧", "硬卧", "动卧", "软座", "硬座", "无座")
        // Keywords are tried in array order, so "优选一等座" in the hint matches before "一等座".
        classes.firstOrNull { smsHint.contains(it) }?.let { if (it.isNotBlank()) return it }

        val t = trainNo.trim().uppercase()
        // A blank train number is handled by the 'G' rules.
        val key = t.firstOrNull() ?: 'G'
        val car = coachNo(coach)
        val letter = seatLetter(seat)
        // All digits are joined, so "12号下铺" gives 12.
        val n = seat.filter { it.isDigit() }.toIntOrNull() ?: 0

        return when (key) {
            'G', 'C' -> inferEmu(car, letter, business = true)
            'D' -> inferEmu(car, letter, business = false)
            'Z', 'T', 'K' -> inferClassic(seat, letter, n)
            'S' -> "二等座"
            else -> inferEmu(car, letter, business = true)
        }
    }

    private fun inferEmu(car: Int, letter: Char?, business: Boolean): String {
        if (letter == 'B' || letter == 'E') return "二等座"
        // 1 车，或带商务座车尾的 16 车及以后
        if (car == 1 || (business && car >= 16)) {
            if (letter == 'F') return "商务座"
            if (letter != null && letter in listOf('A', 'C', 'F')) return "商务座"
        }
        if (letter == 'D') return "一等座"
        // For example, coach 2 with seat 'A' gives 一等座.
        if (car == 2 && letter != null && letter != 'B') return "一等座"
        return "二等座"
    }

    private fun inferClassic(seat: String, letter: Char?, n: Int): String = when {
        // A berth seat needs a letter and a number of at most 20 to count as 软卧, so "12号下铺" gives
        // 硬卧.
        listOf("上", "中", "下").any { seat.contains(it) } -> if (n <= 20 && letter != null) "软卧" else "硬卧"
        letter != null -> "软座"
        else -> "硬座"
    }

    /** 主数字展示："03车 07F｜二等座" */
    fun display(coach: String, seat: String, seatType: String): String {
        val c = formatCoach(coach).let { if (it.isBlank()) "" else it }
        val s = if (seat.isBlank()) "--" else seat
        val t = if (seatType.isBlank()) "--" else seatType
        // With coach "", seat "07F" and type "二等座", the result is "07F｜二等座" with no coach prefix.
        return (if (c.isBlank() || c == "--") "" else "$c ") + "$s｜$t"
    }
}
