/*
 * End-to-end tests of trip jobs. Saving a trip arms AlarmManager alarms and pushes stage messages
 * to StandInBand. Firing those alarms or sending watch actions moves the trip's stored status.
 * Cancelling from the travel list clears the trip, its alarms, its unsent messages and its card.
 * The helpers read the Db trips and pending tables, the band's sent texts parsed as JSON, and the
 * shadow AlarmManager's alarms, which are matched by the tripId extra. Tests wait for pushes
 * before asserting because the pushes come through background work.
 */
package com.galriren.chuxing

import android.app.AlarmManager
import android.content.Intent
import android.view.ViewGroup
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.ui.MainActivity
import com.xiaomi.xms.wearable.StandInBand
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TripJobsTest {
    private lateinit var app: ChuxingApp
    /**
     * One minute in milliseconds. now is fixed when the test instance is made, so all the time
     * offsets in one test share it.
     */
    private val min = 60_000L
    private val now = System.currentTimeMillis()

    // The link is up once WearBridge has registered its listener and pinged the band.
    @Before fun setUp() {
        app = TestSupport.fresh()
        waitUntil { StandInBand.sentTexts().any { JSONObject(it).optString("cmd") == "ping" } }
    }

    /** Saves and arms as the add screens do; each push reaches the band twice (send, then again after launch). */
    private fun save(t: TripEntity, copies: Int = 2) {
        // copies is the number of messages for this trip that must reach the band before
        // returning. Waiting for them keeps a late push from spoiling the later size baselines in
        // fire. With copies = 0 the wait passes after one looper round.
        runBlocking { TripCoordinator.saveAndArm(app, t) }
        waitUntil { sent(t.tripId).size >= copies }
    }
    /**
     * !! makes a missing trip fail the test at once with NullPointerException.
     */
    private fun trip(id: String) = runBlocking { Db.inst.trips().byId(id) }!!
    private fun activeIds() = runBlocking { Db.inst.trips().active() }.map { it.tripId }
    private fun unsent(id: String) = runBlocking { Db.inst.pending().pending() }.filter { it.tripId == id }
    private fun sent(id: String) = StandInBand.sentTexts().map(::JSONObject).filter { it.optString("tripId") == id }
    /**
     * Keeps only the scheduled alarms whose PendingIntent carries this tripId extra, so alarms
     * from other trips are left out.
     */
    private fun alarmsOf(id: String) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.getStringExtra("tripId") == id }
    private fun train(id: String, status: String, dep: Long, arr: Long, to: String = "杭州西") = TripEntity(tripId = id, kind = "train",
        status = status, trainNo = "G8359", fromName = "湖州东", toName = to, depAt = dep, arrAt = arr)
    private fun flight(id: String) = TripEntity(tripId = id, kind = "flight", status = "flight_wait_checkin", flightNo = "MU5137",
        fromName = "杭州萧山", toName = "北京首都", depAt = now + 240 * min, arrAt = now + 370 * min)

    /** Delivers the broadcast of the alarm the schedule armed for [type], then waits for its push. */
    private fun fire(id: String, type: String) {
        // single() throws unless exactly one armed alarm of this type exists for the trip.
        val alarm = alarmsOf(id).single { shadowOf(it.operation).savedIntent.getStringExtra("type") == type }
        val before = sent(id).size
        // Sends the PendingIntent as AlarmManager would. The wait then expects two more messages,
        // matching the two copies of each push.
        alarm.operation!!.send()
        waitUntil { sent(id).size >= before + 2 }
    }

    /**
     * Asserts that StandInBand accepted the message, which is the JSON object {action, tripId} as
     * the watch would send it.
     */
    private fun fromWatch(action: String, id: String) =
        assertTrue(StandInBand.sendFromWatch(JSONObject().put("action", action).put("tripId", id).toString()))

    @Test fun cancelFromTravelCardClearsTripEverywhere() {
        // Messages stay unsent while the band is away.
        StandInBand.setConnected(false)
        // Departure is in 50 min and arrival in 180 min. copies = 0 because nothing can reach the
        // band while it is away.
        save(train("c1", "highspeed_wait_check", now + 50 * min, now + 180 * min), copies = 0)
        TestSupport.settle()
        StandInBand.setConnected(true)
        // Right after the band returns, the queued push is still unsent.
        assertTrue(unsent("c1").isNotEmpty())
        // For these times the train schedule arms exactly six alarms.
        assertEquals(6, alarmsOf("c1").size)

        val a = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("tab", "travel")).setup().get()
        val list = a.findViewById<ViewGroup>(R.id.tripList)
        // The travel list fills asynchronously, so the test waits until the train number shows
        // before clicking.
        waitUntil { TestSupport.texts(list).any { "G8359" in it } }
        TestSupport.findByText(list, "取消行程").performClick()
        assertEquals("已取消行程", ShadowToast.getTextOfLatestToast())

        // Cancelling pushes a session_done message for the trip. After that the trip has left the
        // active list, its alarms are gone and its queued messages drain.
        waitUntil { sent("c1").any { it.getString("type") == "session_done" } }
        assertTrue("c1" !in activeIds())
        assertTrue(alarmsOf("c1").isEmpty())
        waitUntil { unsent("c1").isEmpty() }
        waitUntil { TestSupport.texts(list).none { "G8359" in it } }
        // With the only card gone, the list shows its empty-state label.
        assertTrue("暂无行程" in TestSupport.texts(list))
    }

    @Test fun firedAlarmAdvancesStageNeverBackAndHonoursLandingSwitch() {
        // Departure is 60 min ahead, so saving keeps the stored first stage.
        save(train("a1", "highspeed_wait_check", now + 60 * min, now + 180 * min))
        assertEquals("highspeed_wait_check", trip("a1").status)
        fire("a1", "highspeed_checking")
        assertEquals("highspeed_checking", trip("a1").status)
        assertEquals("highspeed_checking", sent("a1").last().getString("type"))
        // The earlier stage arriving late does not move the trip back.
        fire("a1", "highspeed_wait_check")
        // The late alarm still causes a push, since fire waited for two more messages, but that
        // push repeats the current stage instead of the older one.
        assertEquals("highspeed_checking", trip("a1").status)
        assertEquals("highspeed_checking", sent("a1").last().getString("type"))

        save(flight("f1"))
        // landingRemind defaults to false here, so the landing-soon alarm below moves the flight
        // straight to flight_baggage.
        assertTrue(!trip("f1").landingRemind)
        fire("f1", "flight_landing_soon")
        assertEquals("flight_baggage", trip("f1").status)
        assertEquals("flight_baggage", sent("f1").last().getString("type"))
    }

    @Test fun watchActionsMoveTrips() {
        // The train left an hour ago and arrives in 5 min, and it is stored at the alight-alert
        // stage. The destination is one for which Places knows metro lines.
        save(train("w1", "highspeed_alight_alert", now - 60 * min, now + 5 * min, to = "杭州东"))
        assertEquals("highspeed_alight_alert", trip("w1").status)
        // confirm_know from the watch moves the train to highspeed_arrived. The push carries the
        // metro lines for the destination, which are also stored on the trip.
        fromWatch("confirm_know", "w1")
        waitUntil { sent("w1").any { it.getString("type") == "highspeed_arrived" } }
        val arrived = sent("w1").last { it.getString("type") == "highspeed_arrived" }
        assertEquals("1号线 / 4号线", arrived.getJSONObject("data").getString("metro"))
        assertEquals("highspeed_arrived", trip("w1").status)
        assertEquals("1号线 / 4号线", trip("w1").metro)

        save(flight("f2"))
        // security_done moves the flight to flight_wait_depart. The stored status and the push are
        // awaited separately, since either may land first.
        fromWatch("security_done", "f2")
        waitUntil { trip("f2").status == "flight_wait_depart" }
        waitUntil { sent("f2").any { it.getString("type") == "flight_wait_depart" } }

        // end_trip ends only the named trip, and the flight saved in the same test stays active.
        fromWatch("end_trip", "w1")
        waitUntil { "w1" !in activeIds() }
        assertTrue("f2" in activeIds())
    }
}
