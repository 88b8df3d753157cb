/*
 * Exercises the app's server-facing work: login, buying the entitlement, notice and update
 * polling, download links, trip enrichment, query encoding and crash reporting, all against the
 * backend reached through TestSupport.backend. Each test starts from TestSupport.fresh(). Results
 * are checked in two places: what the user sees (toasts, texts, dialogs, started intents) and the
 * status table read through Db. Replies arrive off the main thread, so the helpers build
 * activities with Robolectric and then poll with waitUntil instead of asserting at once.
 */
package com.galriren.chuxing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galriren.chuxing.TestSupport.backend
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.net.ServerPoller
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.ui.LoginActivity
import com.galriren.chuxing.ui.MainActivity
import com.galriren.chuxing.ui.PayActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {
    private lateinit var app: ChuxingApp

    @Before fun setUp() { app = TestSupport.fresh() }

    /**
     * Reads one key from the status table and blocks the test thread while doing so. A missing row
     * gives null, because ?.value only dereferences a row that exists.
     */
    private fun status(key: String) = runBlocking { Db.inst.status().get(key) }?.value

    /**
     * Builds a fresh LoginActivity, types both fields, taps the button and returns the screen at
     * once. Callers wait for the outcome themselves, because the server's answer comes later.
     */
    private fun login(user: String, pass: String): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.user).setText(user)
        a.findViewById<EditText>(R.id.pass).setText(pass)
        a.findViewById<View>(R.id.btn).performClick()
        return a
    }

    private fun main(tab: String) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra("tab", tab)).setup().get()

    /**
     * Uses waitUntil's default timeout and takes the start off Robolectric's queue, so two calls
     * see two different starts.
     */
    private fun nextStarted(a: Activity): Intent {
        var i: Intent? = null
        waitUntil { i = shadowOf(a).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * Keeps only the shown dialogs whose dlgTitle text equals the title. A dialog without that
     * view drops out through the safe calls instead of throwing.
     */
    private fun titled(title: String): List<Dialog> = ShadowDialog.getShownDialogs()
        .filter { it.findViewById<TextView>(R.id.dlgTitle)?.text?.toString() == title }

    /**
     * Turns a day and a wall-clock time into epoch milliseconds in the JVM default zone, the same
     * zone the enrichment results are compared in.
     */
    private fun at(day: LocalDate, h: Int, m: Int) = day.atTime(h, m).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Empty fields fail locally with a toast and no request. A wrong password waits for the
     * server's error, leaves the screen open with the button enabled again, and stores no token.
     * The padded " demo " succeeds as "demo". Its token, name and entitlement "0" must then appear
     * both in Session and in the status table.
     */
    @Test fun loginChecksFieldsShowsServerErrorAndStoresSession() {
        val a = login("", "")
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast())

        login("demo", "wrong").let { w ->
            waitUntil { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
            assertFalse(w.isFinishing)
            assertTrue(w.findViewById<View>(R.id.btn).isEnabled)
        }
        assertEquals("", Session.token)

        val ok = login(" demo ", "demo123")
        waitUntil { ok.isFinishing }
        assertTrue(Session.token.isNotBlank())
        assertEquals("demo", Session.username)
        assertFalse(Session.entitled)
        assertEquals(Session.token, status("token"))
        assertEquals("demo", status("username"))
        assertEquals("0", status("entitlement"))
        // The empty-field attempt never closed its screen.
        assertFalse(a.isFinishing)
    }

    /**
     * The price comes from the server, so the test waits for it before reading the unpaid text and
     * the button label built from it.
     */
    @Test fun serviceTabShowsPriceWhileUnpaidAndPayNeedsLogin() {
        val a = main("service")
        val price = a.findViewById<TextView>(R.id.priceHint)
        waitUntil { price.text.contains("¥9.90") }
        assertEquals("当前未开通，开通后可添加行程", a.findViewById<TextView>(R.id.entitlementText).text.toString())
        val pay = a.findViewById<TextView>(R.id.btnPay)
        assertEquals("立即开通 ¥9.90", pay.text.toString())
        // Logged out: the pay button leads to sign-in first.
        pay.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(a).component?.className)

        // After login, selecting payWx before tapping pay makes the started PayActivity carry type
        // "wxpay".
        login("demo", "demo123").let { l -> waitUntil { l.isFinishing } }
        a.findViewById<View>(R.id.payWx).performClick()
        pay.performClick()
        val i = nextStarted(a)
        assertEquals(PayActivity::class.java.name, i.component?.className)
        assertEquals("wxpay", i.getStringExtra("type"))
    }

    /**
     * With no session, PayActivity finishes during setup and forwards to login. After login it
     * shows the amount and creates an order, which backend.lastOrderNo reports. Open then views
     * the site root (base URL minus /index.php) plus /pay/<order number>. A check before payment
     * reports that nothing has arrived yet and leaves entitlement unset. After markPaid, the same
     * check closes the screen and stores "1".
     */
    @Test fun payShowsOrderAndCheckGrantsOnlyOncePaid() {
        val out = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        assertTrue(out.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextStarted(out).component?.className)

        login("demo", "demo123").let { l -> waitUntil { l.isFinishing } }
        val a = Robolectric.buildActivity(PayActivity::class.java,
            Intent(app, PayActivity::class.java).putExtra("type", "wxpay")).setup().get()
        val hint = a.findViewById<TextView>(R.id.payHint)
        waitUntil { hint.text.startsWith("应付") }
        assertEquals("应付 ¥9.90（微信支付）。打开支付页完成后点核销开通。", hint.text.toString())
        val no = backend.lastOrderNo()
        a.findViewById<View>(R.id.btnOpen).performClick()
        assertEquals(backend.baseUrl().removeSuffix("/index.php") + "/pay/$no", nextStarted(a).dataString)

        val check = a.findViewById<View>(R.id.btnCheck)
        check.performClick()
        // The unpaid check gets the longer 20 000 ms wait before its message must appear.
        waitUntil(20_000) { hint.text.startsWith("尚未到账") }
        assertFalse(a.isFinishing)
        assertNotEquals("1", status("entitlement"))

        assertTrue(backend.markPaid(no))
        check.performClick()
        waitUntil { a.isFinishing }
        assertEquals("1", status("entitlement"))
    }

    /**
     * Opening the travel tab runs the poller. It must show the notice dialog exactly once, store
     * announcement_id "2", and offer the update from 1.0.16 to 1.0.17. Tapping the secondary
     * button records 1.0.17 as prompted. A second poll, run by hand, must then show no new dialog.
     */
    @Test fun pollerShowsNoticeOnceAndUpdateUntilPrompted() {
        val a = main("travel")
        waitUntil { status("announcement_id") == "2" && titled("手机有新版本").isNotEmpty() }
        assertEquals(1, titled("春运出行提示").size)
        val upd = titled("手机有新版本").first()
        assertEquals("1.0.16  →  1.0.17", upd.findViewById<TextView>(R.id.dlgVersion).text.toString())
        assertEquals("25", status("rpk_prompt_ver"))   // first band version is only the baseline
        upd.findViewById<View>(R.id.dlgSecondary).performClick()
        waitUntil { status("app_prompt_ver") == "1.0.17" }

        // The dialog count is taken before the manual poll, and the callback sets done. The
        // comparison therefore runs only after that poll has finished.
        val shown = ShadowDialog.getShownDialogs().size
        var done = false
        ServerPoller.poll(a) { done = true }
        waitUntil { done }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    /**
     * Both rows open ACTION_VIEW on files under the site root, named from the app version 1.0.17
     * and band version 25 that the backend reports. The band row also toasts the version.
     */
    @Test fun mineRowsOpenAppAndBandDownloads() {
        val a = main("mine")
        val site = backend.baseUrl().removeSuffix("/index.php")
        a.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals(Intent.ACTION_VIEW to "$site/downloads/chuxing-1.0.17.apk", nextStarted(a).let { it.action to it.dataString })
        a.findViewById<View>(R.id.btnRpk).performClick()
        assertEquals(Intent.ACTION_VIEW to "$site/downloads/chuxing-band-25.rpk", nextStarted(a).let { it.action to it.dataString })
        assertEquals("正在打开手环包 25", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A known flight gets its gate, counter, baggage belt, status and both airport names. Its
     * local 07:00 departure becomes the server's 09:30, with arrival at 11:40. The train fills
     * gate, platform, landmark and status, and gains a 10:25 arrival.
     */
    @Test fun enrichmentFillsKnownNumbersAndLeavesUnknownAlone() = runBlocking {
        val today = LocalDate.now(); val tomorrow = today.plusDays(1)
        val f = TripEntity("f1", "flight", "planned", flightNo = "MU5137", depAt = at(tomorrow, 7, 0))
        TripCoordinator.enrichFlight(f)
        assertEquals(listOf("B12", "F12-F18", "7", "计划", "杭州萧山", "北京首都"),
            listOf(f.gate, f.counter, f.baggage, f.delayStatus, f.fromName, f.toName))
        assertEquals(at(tomorrow, 9, 30) to at(tomorrow, 11, 40), f.depAt to f.arrAt)

        // A local departure within 90 minutes of the server's is kept.
        val t = TripEntity("t1", "train", "planned", trainNo = "G8359", depAt = at(today, 8, 0))
        TripCoordinator.enrichTrain(t)
        assertEquals(listOf("A3 黄", "8", "黄色", "正点"), listOf(t.gate, t.platform, t.landmark, t.delayStatus))
        assertEquals(at(today, 8, 0) to at(today, 10, 25), t.depAt to t.arrAt)

        // Unknown numbers with preset gates and a depAt of 5 ms must come back unchanged. Copies
        // taken before the calls are compared pair against pair.
        val uf = TripEntity("u1", "flight", "planned", flightNo = "ZZ999", gate = "X1", depAt = 5)
        val ut = TripEntity("u2", "train", "planned", trainNo = "Z1", gate = "C", depAt = 5)
        val before = uf.copy() to ut.copy()
        TripCoordinator.enrichFlight(uf); TripCoordinator.enrichTrain(ut)
        assertEquals(before, uf to ut)
    }

    /**
     * Points chuxing.apiBase at a loopback server that records each raw query and answers 404. The
     * finally block restores the backend URL so later tests reach it again. The departure name
     * contains '&', so it must arrive percent-encoded for the value to survive whole.
     */
    @Test fun typedQueryValueReachesServerWhole() = runBlocking {
        val seen = java.util.concurrent.LinkedBlockingQueue<String>()
        // Port 0 makes the system choose a free port, which srv.address reports back.
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        srv.createContext("/") { ex -> seen += ex.requestURI.rawQuery; ex.sendResponseHeaders(404, -1); ex.close() }
        srv.start()
        System.setProperty("chuxing.apiBase", "http://${InetAddress.getLoopbackAddress().hostAddress}:${srv.address.port}/index.php")
        try {
            TripCoordinator.enrichFlight(TripEntity("q1", "flight", "planned", flightNo = "MU5137", fromName = "杭州萧山 T3&T4",
                depAt = at(LocalDate.of(2027, 1, 5), 9, 0)))
        } finally { srv.stop(0); System.setProperty("chuxing.apiBase", backend.baseUrl()) }
        // Splitting on '&' before decoding is what gives the check its force. An unencoded '&' in
        // the name would create an extra pair, and the map would no longer match the three
        // expected entries.
        val q = seen.single().split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals(mapOf("flightNo" to "MU5137", "date" to "2027-01-05", "depart" to "杭州萧山 T3&T4"), q)
    }

    /**
     * A no-op default handler goes in before CrashLog.install, and the previous handler is
     * restored in finally. The handler installed afterwards is then called directly with a
     * RuntimeException, and its message must show up in the backend's error logs.
     */
    @Test fun crashMessageReachesErrorLog() {
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        try {
            CrashLog.install()
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("boom-xyz"))
            waitUntil { backend.errorLogs().any { "boom-xyz" in it } }
        } finally { Thread.setDefaultUncaughtExceptionHandler(prev) }
    }
}
