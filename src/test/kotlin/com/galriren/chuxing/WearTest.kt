/*
 * Tests of the band link. After fresh(), the WearBridge handshake must end with a ping reaching
 * StandInBand. The tests then check raw sends, the session_sync answer to a request_session action
 * from the watch, trip stage pushes, and queuing while the band is disconnected. sendRaw reports
 * through a callback, so send() blocks on it. Pushes are traced through the Db pending table,
 * which empties once a push has been delivered.
 */
package com.galriren.chuxing

import com.galriren.chuxing.TestSupport.settle
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.wear.WearBridge
import com.xiaomi.xms.wearable.StandInBand
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** WearBridge and WatchMessageHandler as ChuxingApp starts them, against the band stand-in. */
@RunWith(RobolectricTestRunner::class)
class WearTest {
    private lateinit var app: ChuxingApp

    @Before fun setUp() {
        app = TestSupport.fresh()
        // A fresh handshake ends with the ping reaching the band.
        waitUntil { WearBridge.linkReady && sent().any { it.optString("cmd") == "ping" } }
    }

    private fun sent() = StandInBand.sentTexts().map { JSONObject(it) }
    private fun sentFor(tripId: String) = sent().filter { it.optString("tripId") == tripId }
    private fun unsent(tripId: String) = runBlocking { Db.inst.pending().pending() }.filter { it.tripId == tripId }

    /**
     * Turns the callback of sendRaw into a blocking call. It polls the looper until the callback
     * has set res, then returns the ok flag with the message.
     */
    private fun send(msg: JSONObject): Pair<Boolean, String> {
        var res: Pair<Boolean, String>? = null
        WearBridge.sendRaw(msg) { ok, m -> res = ok to m }
        waitUntil { res != null }
        return res!!
    }

    /**
     * Departure is in 3 h (10,800,000 ms) and arrival in 5 h, so the trip stays at
     * highspeed_wait_check.
     */
    private fun train(id: String) = TripEntity(id, "train", "highspeed_wait_check", trainNo = "G8359",
        fromName = "杭州东", toName = "北京南", depAt = System.currentTimeMillis() + 3 * 3_600_000L,
        arrAt = System.currentTimeMillis() + 5 * 3_600_000L)

    @Test fun linkReadyAndSendReachesBand() {
        // The status text joins the ready label with the band's node name.
        assertEquals("互联就绪 · ${StandInBand.NODE_NAME}", WearBridge.statusText())
        // A delivered send reports true with "ok".
        assertEquals(true to "ok", send(JSONObject().put("type", "probe").put("n", 1)))
        assertTrue(sent().any { it.optString("type") == "probe" && it.optInt("n") == 1 })
    }

    @Test fun requestSessionAnsweredWithSessionSync() {
        // Settles first so startup traffic is over before the entitled session is set. From then
        // on, no session_sync for demo may appear until the watch asks.
        settle()
        TestSupport.entitle("demo")
        fun syncs() = sent().filter { it.optString("type") == "session_sync" && it.getJSONObject("data").optString("username") == "demo" }
        assertTrue(syncs().isEmpty())
        assertTrue(StandInBand.sendFromWatch("{\"action\":\"request_session\"}"))
        waitUntil { syncs().isNotEmpty() }
        assertTrue(syncs().all { it.getJSONObject("data").getBoolean("entitled") })
    }

    @Test fun pushedStageReachesBandAndAckMarksSent() {
        val trip = train("push-1")
        runBlocking { TripCoordinator.saveAndArm(app, trip) }
        // Right after saveAndArm there is exactly one pending message, and it must leave the table
        // once delivered.
        assertEquals(1, unsent("push-1").size)
        waitUntil { sentFor("push-1").isNotEmpty() && unsent("push-1").isEmpty() }
        val msg = sentFor("push-1").first()
        assertEquals("highspeed_wait_check", msg.getString("type"))
        val data = msg.getJSONObject("data")
        assertEquals("G8359", data.getString("trainNo"))
        assertEquals("北京南", data.getString("to"))
        // depAt reaches the band as the same millisecond value.
        assertEquals(trip.depAt, data.getLong("depAt"))
    }

    @Test fun bandAwayKeepsPendingUntilFlushAfterReturn() {
        StandInBand.setConnected(false)
        // Restarting the bridge while the band is away makes it report not connected and fail
        // sends.
        WearBridge.start(app)
        waitUntil { WearBridge.statusText() == "运动健康未连接手环" }
        assertFalse(send(JSONObject().put("type", "probe")).first)
        runBlocking { TripCoordinator.saveAndArm(app, train("away-1")) }
        settle()
        // The push stays queued in the pending table, and nothing for this trip reaches the band.
        assertEquals(1, unsent("away-1").size)
        assertTrue(sentFor("away-1").isEmpty())

        StandInBand.setConnected(true)
        WearBridge.start(app)
        waitUntil { WearBridge.linkReady }
        // flushPending is called after the link is ready again; the queued message is then sent
        // and removed from the table.
        TripCoordinator.flushPending()
        waitUntil { sentFor("away-1").isNotEmpty() && unsent("away-1").isEmpty() }
        assertEquals("highspeed_wait_check", sentFor("away-1").first().getString("type"))
    }
}
