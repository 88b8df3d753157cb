/*
 * Checks the three Room DAOs the app opens at start (trips, pending messages, service status) by
 * writing rows and reading them back, with each test blocking through runBlocking. The last test
 * reruns ChuxingApp.onCreate to show that Session is rebuilt from the status rows. The rule it
 * checks is that only the exact value "1" grants the entitlement.
 */
package com.galriren.chuxing

import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.PendingMessageEntity
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.net.Session
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room layer as ChuxingApp opens it (Db.init on start, read through Db.inst). */
@RunWith(RobolectricTestRunner::class)
class RoomTest {
    private lateinit var app: ChuxingApp

    @Before fun setUp() { app = TestSupport.fresh() }

    /**
     * Round-trips a train with every column set and a flight with only some set, so default values
     * must survive too. An unknown id reads as null. active() holds both trips until t1 is closed,
     * then only f1.
     */
    @Test fun tripUpsertedReadListedAndClosed() = runBlocking {
        val trips = Db.inst.trips()
        // Every column set to a non-default value, so a misplaced binding shows in the read-back.
        val train = TripEntity("t1", "train", "highspeed_wait_check", "G8359", "fno", "杭州东", "北京南", "A3 黄", "8",
            "05", "12F", "二等座", "黄色", "air", "ctr", "正点", "bag", "2小时10分", "rem", "1号线", 2_000L, 3_000L,
            1_500L, 1_900L, 1_950L, 1_980L, true, false, true, "北京南", "{\"calEventId\":7}", true)
        val flight = TripEntity("f1", "flight", "flight_wait_checkin", flightNo = "MU5137", gate = "B12",
            counter = "F12-F18", baggage = "7", boardingStartAt = 900L, landingRemind = true, depAt = 1_000L, arrAt = 1_800L)
        trips.upsert(train); trips.upsert(flight)
        assertEquals(train, trips.byId("t1"))
        assertEquals(flight, trips.byId("f1"))
        assertNull(trips.byId("nope"))
        assertEquals(setOf("t1", "f1"), trips.active().map { it.tripId }.toSet())
        trips.close("t1")
        assertEquals(listOf("f1"), trips.active().map { it.tripId })
        // Closing keeps the row, only no longer active.
        assertEquals(train.copy(active = false), trips.byId("t1"))
    }

    /**
     * The rows are inserted out of order, and pending() must return them by the fourth argument
     * ascending: 100, 200, 300, 400. markSent removes m3 from the pending list. deleteForTrip("a")
     * then removes m1 and m4, leaving m2 of trip "b" still unsent.
     */
    @Test fun pendingOldestFirstMarkedSentAndDeletedForTrip() = runBlocking {
        val p = Db.inst.pending()
        p.upsert(PendingMessageEntity("m3", "a", "{\"n\":3}", 300L))
        p.upsert(PendingMessageEntity("m1", "a", "{\"n\":1}", 100L))
        p.upsert(PendingMessageEntity("m2", "b", "{\"n\":2}", 200L))
        p.upsert(PendingMessageEntity("m4", "a", "{\"n\":4}", 400L))
        assertEquals(listOf("m1", "m2", "m3", "m4"), p.pending().map { it.id })
        assertEquals("{\"n\":2}", p.pending()[1].payload)
        p.markSent("m3")
        assertEquals(listOf("m1", "m2", "m4"), p.pending().map { it.id })
        p.deleteForTrip("a")
        assertEquals(listOf("m2"), p.pending().map { it.id })
        assertFalse(p.pending().single().sent)
    }

    /**
     * A second put on the same key replaces the value instead of adding a row. A key never written
     * reads as null.
     */
    @Test fun statusRowReplacedByKeyAndNullWhenMissing() = runBlocking {
        val s = Db.inst.status()
        s.put(ServiceStatusEntity("entitlement", "0"))
        s.put(ServiceStatusEntity("entitlement", "1"))
        assertEquals("1", s.get("entitlement")?.value)
        assertNull(s.get("token"))
    }

    /**
     * Each restart writes token, username and entitlement, resets Session, and calls onCreate
     * again. The restore runs asynchronously, so the test waits. "1" entitles, while "0" and
     * "true" both restore as not entitled.
     */
    @Test fun sessionRestoredAtStartOnlyExactOneEntitles() {
        fun restart(token: String, user: String, ent: String) {
            runBlocking {
                val s = Db.inst.status()
                s.put(ServiceStatusEntity("token", token))
                s.put(ServiceStatusEntity("username", user))
                s.put(ServiceStatusEntity("entitlement", ent))
            }
            // Entitled starts opposite to what the rows should restore, so only the restore can set it.
            Session.token = ""; Session.username = ""; Session.entitled = ent != "1"
            app.onCreate()
        }
        restart("tok-demo", "demo", "1")
        waitUntil { Session.token == "tok-demo" && Session.username == "demo" && Session.entitled }
        for (other in listOf("0", "true")) {
            restart("tok-$other", "tester", other)
            waitUntil { Session.token == "tok-$other" && Session.username == "tester" && !Session.entitled }
        }
    }
}
