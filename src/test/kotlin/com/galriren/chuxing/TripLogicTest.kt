/*
 * Tests of the trip logic behind the add screens. They cover SMS parsing and seat-class inference
 * for trains, airport search and filled-in details for flights, stage order and timing in
 * TripStatus, metro lookup in Places, and the live notification from TripNotifier. Each test
 * starts from a fresh app with an entitled session. Screen tests drive the activities, then read
 * the saved trip back from Db and the alarms armed for it from the shadow AlarmManager. Dates are
 * built relative to today, so the asserted stages and future alarm times hold on any day the tests
 * run.
 */
package com.galriren.chuxing

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Filterable
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.trip.Places
import com.galriren.chuxing.trip.SeatInfer
import com.galriren.chuxing.trip.SmsParser
import com.galriren.chuxing.trip.TripAlarmReceiver
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.trip.TripNotifier
import com.galriren.chuxing.trip.TripStatus
import com.galriren.chuxing.ui.AddFlightActivity
import com.galriren.chuxing.ui.AddTrainActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TripLogicTest {
    private lateinit var app: ChuxingApp
    private val min = 60_000L

    @Before fun setUp() { app = TestSupport.fresh(); TestSupport.entitle() }

    private fun active() = runBlocking { Db.inst.trips().active() }
    private fun alarmsOf(id: String) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.getStringExtra("tripId") == id }
    /**
     * Returns a Calendar for now shifted by n days that keeps the current time of day; a negative
     * n goes back.
     */
    private fun daysAhead(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, n) }
    /**
     * Clicks, then settles for 50 ms so that toasts and saves started by the click have a chance
     * to land.
     */
    private fun click(a: android.app.Activity, id: Int) { a.findViewById<android.view.View>(id).performClick(); TestSupport.settle(50) }

    @Test fun addTrainFromSmsSavesArmedTripAndRefusesBadText() {
        val a = Robolectric.buildActivity(AddTrainActivity::class.java).setup().get()
        val sms = a.findViewById<EditText>(R.id.sms)
        // An empty SMS field is refused with a prompt toast.
        click(a, R.id.btnSave)
        assertEquals("请粘贴 12306 购票短信", ShadowToast.getTextOfLatestToast())
        // Text with no train number gets a different toast and saves nothing.
        sms.setText("您好，您的快递已到驿站，请凭取件码取件。")
        click(a, R.id.btnSave)
        assertEquals("未识别到车次，请检查短信内容", ShadowToast.getTextOfLatestToast())
        assertTrue(active().isEmpty())

        // The SMS date is two days ahead. Calendar.MONTH counts from 0, hence the + 1 to get the
        // month as written.
        val d = daysAhead(2)
        sms.setText("【铁路客服】订单E123456789，张三您已购${d[Calendar.MONTH] + 1}月${d[Calendar.DAY_OF_MONTH]}日G7311次07车12F号，" +
            "杭州东站09:35开至上海虹桥站，检票口A5，请携带购票时使用的有效身份证件乘车。")
        click(a, R.id.btnSave)
        waitUntil { a.isFinishing }
        // single() also proves that only one trip was saved.
        val t = active().single()
        // This SMS names no seat class, so seatType comes from inference on the G train's coach
        // and seat.
        assertEquals(listOf("train", "G7311", "杭州东", "上海虹桥", "07车", "12F", "二等座"),
            listOf(t.kind, t.trainNo, t.fromName, t.toName, t.coach, t.seat, t.seatType))
        // Checks only the day and the hour: 09:35 from the text lands on the SMS day at hour 9.
        assertEquals(Calendar.getInstance().apply { timeInMillis = t.depAt }.let { it[Calendar.DAY_OF_MONTH] to it[Calendar.HOUR_OF_DAY] },
            d[Calendar.DAY_OF_MONTH] to 9)
        // Two days ahead and no live data: no stage has come yet, and no alarm is armed in the past.
        assertEquals("highspeed_wait_check", t.status)
        val alarms = alarmsOf(t.tripId)
        // At least four alarms, all in the future. The exact count is not pinned here, unlike the
        // eight for the flight.
        assertTrue(alarms.size >= 4)
        assertTrue(alarms.all { it.triggerAtTime > System.currentTimeMillis() })
    }

    @Test fun addFlightRefusesMissingFieldAndSavesEnrichedFlight() {
        val a = Robolectric.buildActivity(AddFlightActivity::class.java).setup().get()
        val day = daysAhead(3)
        // Typed as a user does: the dropdown keeps name-fragment and initial-letter matches.
        val search = a.findViewById<AutoCompleteTextView>(R.id.airportSearch)
        // Sets the query, then runs the adapter's filter with a completion listener and polls
        // until it fires. It returns the dropdown entries as strings.
        fun typed(q: String): List<String> {
            search.setText(q)
            var done = false
            search.adapter.let { it as Filterable }.filter.filter(q) { done = true } // after the field's own filtering
            waitUntil { done }
            return (0 until search.adapter.count).map { search.adapter.getItem(it).toString() }
        }
        // A single letter matches several entries, domestic and foreign, such as PEK, PKX and BCN.
        assertTrue(typed("b").containsAll(listOf("北京首都 PEK", "北京大兴 PKX", "巴塞罗那 BCN")))
        // A name fragment here must match exactly one airport, or single() fails.
        val airport = typed("萧山").single()
        // Picking the entry is simulated by setting its full text, code included.
        search.setText(airport)
        a.findViewById<EditText>(R.id.date).setText(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.time))
        // The flight number is typed in lower case and stored upper case, as the assert below
        // shows.
        a.findViewById<EditText>(R.id.flightNo).setText("mu5137")
        a.findViewById<EditText>(R.id.seatType).setText("经济舱")
        click(a, R.id.btnSave)
        // With the seat left blank, the save is refused and the activity stays open.
        assertEquals("请填写座位号", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)

        a.findViewById<EditText>(R.id.seat).setText("32A")
        click(a, R.id.btnSave)
        waitUntil { a.isFinishing }
        val t = active().single()
        // The expected departure is 09:30 on the chosen day with seconds and milliseconds zeroed.
        // The clone leaves day unchanged.
        val dep = (day.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Only origin, date, number, seat and class were typed. Destination, gate, counter and
        // metro were filled in by the save.
        assertEquals(listOf("flight", "MU5137", "杭州萧山", "北京首都", "B12", "F12-F18", "32A", "经济舱", "1/7/19号线"),
            listOf(t.kind, t.flightNo, t.fromName, t.toName, t.gate, t.counter, t.seat, t.seatType, t.metro))
        // Worked numbers: arrival 130 min after 09:30 is 11:40; boarding opens 25 min before
        // departure (09:05) and closes 8 min before (09:22).
        assertEquals(listOf(dep, dep + 130 * min, dep - 25 * min, dep - 8 * min),
            listOf(t.depAt, t.arrAt, t.boardingStartAt, t.boardingEndAt))
        assertEquals("flight_wait_checkin", t.status)
        // The flight arms eight alarms for these times.
        assertEquals(8, alarmsOf(t.tripId).size)
    }

    @Test fun liveNotificationFollowsSwitchAndGoesWithCancel() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val now = System.currentTimeMillis()
        val t = TripEntity(tripId = "n1", kind = "train", status = "highspeed_wait_check", trainNo = "G8359",
            fromName = "湖州东", toName = "杭州西", depAt = now + 60 * min, arrAt = now + 180 * min)
        runBlocking { TripCoordinator.saveAndArm(app, t) }
        // Before the switch is turned on, saving posts no notification.
        assertTrue(nm.allNotifications.isEmpty())

        TripNotifier.setEnabled(app, true)
        // Calls the receiver directly with the extras an alarm carries, instead of waiting for
        // AlarmManager.
        TripAlarmReceiver().onReceive(app, Intent().putExtra("tripId", "n1").putExtra("type", "highspeed_checking"))
        waitUntil { nm.allNotifications.isNotEmpty() }
        val n = nm.allNotifications.single()
        // The title is the stage label; the text is the train number, then origin→destination.
        assertEquals("检票中", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("G8359 湖州东→杭州西", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Cancelling the trip also removes its notification.
        TripCoordinator.cancelTrip(app, "n1")
        waitUntil { nm.allNotifications.isEmpty() }
    }

    @Test fun tripStatusOrderRules() {
        val now = System.currentTimeMillis()
        // maxStatus returns whichever stage comes later in the order, in either argument order.
        assertEquals("highspeed_checking", TripStatus.maxStatus("highspeed_checking", "highspeed_wait_check"))
        assertEquals("flight_boarding", TripStatus.maxStatus("flight_wait_depart", "flight_boarding"))
        // done outranks every other stage, whether it is the first or the second argument.
        assertEquals("done", TripStatus.maxStatus("done", "highspeed_arrived"))
        assertEquals("done", TripStatus.maxStatus("flight_baggage", "done"))
        // An unknown status loses to a known one.
        assertEquals("flight_in_air", TripStatus.maxStatus("flight_in_air", "whatever"))

        // Departure is in 20 min, and resolveAt already moves a stored wait_check to checking. So
        // the checking window covers the last 20 min before departure.
        val train = TripEntity(tripId = "s1", kind = "train", status = "highspeed_wait_check", depAt = now + 20 * min, arrAt = now + 90 * min)
        assertEquals("highspeed_checking", TripStatus.resolveAt(train))
        // A later stored stage is kept, not pulled back by the clock.
        assertEquals("highspeed_onboard", TripStatus.resolveAt(train.copy(status = "highspeed_onboard")))
        assertEquals("done", TripStatus.resolveAt(train.copy(status = "done", depAt = now - 300 * min, arrAt = now - 200 * min)))

        // Departure is in 27 min. The default boarding window is dep - 25 min to dep - 8 min,
        // which opens 2 min from now, so the flight resolves to flight_wait_depart.
        val dep = now + 27 * min
        val flight = TripEntity(tripId = "s2", kind = "flight", status = "flight_wait_checkin", depAt = dep, arrAt = dep + 120 * min)
        assertEquals(dep - 25 * min, TripStatus.boardingStart(flight, dep))
        assertEquals(dep - 8 * min, TripStatus.boardingEnd(flight, dep))
        assertEquals("flight_wait_depart", TripStatus.resolveAt(flight))
        // Stored boarding times override the defaults. A window that opened 1 min ago and closes
        // in 5 min makes the same flight resolve to flight_boarding.
        val stored = flight.copy(boardingStartAt = now - min, boardingEndAt = now + 5 * min)
        assertEquals(now - min, TripStatus.boardingStart(stored, dep))
        assertEquals(now + 5 * min, TripStatus.boardingEnd(stored, dep))
        assertEquals("flight_boarding", TripStatus.resolveAt(stored))
    }

    @Test fun smsParserAndSeatInferOnTickets() {
        // ASCII commas are accepted too. The coach 3 is padded to 03车, the seat letter d is
        // upper-cased and the suffix 站 is cut from the station names. With no class in the text,
        // the class is inferred.
        val d = SmsParser.parse("订单E987654321,李四您已购12月3日D3125次3车06d号,上海虹桥站22:40开至南京南站,检票口B2。")!!
        assertEquals(listOf<Any>(12, 3, "D3125", "上海虹桥", "南京南", 22, 40, "03车", "06D", "一等座"),
            listOf(d.month, d.day, d.trainNo, d.from, d.to, d.hour, d.minute, d.coach, d.seat, d.seatType))
        // A class named in the text wins over inference, the longer name first.
        val g = SmsParser.parse("王五您已购G1次01车01F号优选一等座，北京南站07:00开至上海虹桥站。")!!
        assertEquals(listOf("G1", "北京南", "01车", "01F", "优选一等座"), listOf(g.trainNo, g.from, g.coach, g.seat, g.seatType))
        // A berth stays with the number, so a sleeper with no class named is typed by it.
        val z = SmsParser.parse("【铁路客服】订单EB33009812，刘芳您已购12月20日Z168次08车015号下铺，上海站20:18开至兰州站，请携带购票时使用的有效身份证件乘车。")!!
        // 015号下铺 becomes the seat 015下铺, and the Z train with that berth is typed as 硬卧.
        assertEquals(listOf("Z168", "08车", "015下铺", "硬卧"), listOf(z.trainNo, z.coach, z.seat, z.seatType))
        // The seat and berth written right before the station stay out of its name.
        val joined = SmsParser.parse("刘芳您已购12月20日Z168次08车015号下铺上海站20:18开至兰州站。")!!
        assertEquals(listOf("上海", "015下铺"), listOf(joined.from, joined.seat))
        // No date keeps today; a date long past rolls to next year.
        val noDate = SmsParser.parse("K1234次杭州站18:05开")!!
        assertEquals(0, noDate.month)
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_YEAR], Calendar.getInstance().apply { timeInMillis = SmsParser.depMillis(noDate) }[Calendar.DAY_OF_YEAR])
        val past = daysAhead(-3)
        // A date only three days back already counts as past, so depMillis moves it a year ahead
        // into the future.
        val old = noDate.copy(month = past[Calendar.MONTH] + 1, day = past[Calendar.DAY_OF_MONTH])
        assertTrue(SmsParser.depMillis(old) > System.currentTimeMillis())

        // Inference depends on the train letter, coach and seat together. G coach 16 seat A gives
        // 商务座, the same coach and seat on a D train gives 二等座, and G coach 01 seat 2B gives 二等座.
        assertEquals("商务座", SeatInfer.infer("G88", "16车", "3A"))
        assertEquals("二等座", SeatInfer.infer("D88", "16车", "3A"))
        assertEquals("二等座", SeatInfer.infer("G88", "01车", "2B"))
        // With no coach, the berth words in the seat decide, and a bare number on a K train gives
        // 硬座.
        assertEquals("软卧", SeatInfer.infer("Z88", "", "5号下铺A"))
        assertEquals("硬座", SeatInfer.infer("K88", "", "15"))
        // A fourth argument naming a class wins even when the seat is empty.
        assertEquals("无座", SeatInfer.infer("G88", "05车", "", "无座"))
        // display pads the coach 7 to 07车 and joins coach, seat and class as "07车 12F｜二等座".
        assertEquals("07车 12F｜二等座", SeatInfer.display("7", "12F", "二等座"))
    }

    @Test fun airportFilterAndMetro() {
        // Code matching ignores case: pek finds PEK.
        assertEquals(listOf("北京首都 PEK"), Places.filterAirports("pek"))
        assertEquals(listOf("杭州萧山 HGH"), Places.filterAirports("萧山"))
        val byInitial = Places.filterAirports("h")
        assertTrue(byInitial.containsAll(listOf("杭州萧山 HGH", "海口美兰 HAK", "哈尔滨太平 HRB")))
        assertFalse(byInitial.contains("成都天府 TFU"))
        // Results come sorted by airport code.
        assertEquals(byInitial.sortedBy { Places.codeOfAirport(it) }, byInitial)
        // A blank query returns the whole list unchanged.
        assertEquals(Places.airports, Places.filterAirports("  "))

        // metroFor takes station names with or without 站, and also airport codes. Places with no
        // data get the fallback text.
        assertEquals("1号线 / 4号线", Places.metroFor("杭州东站"))
        assertEquals("2号线 / 10号线 / 17号线", Places.metroFor("上海虹桥站"))
        assertEquals("1/7/19号线", Places.metroFor("HGH"))
        assertEquals("此处暂无地铁", Places.metroFor("湖州东"))
        assertEquals("此处暂无地铁", Places.metroFor("乌镇"))
    }
}
