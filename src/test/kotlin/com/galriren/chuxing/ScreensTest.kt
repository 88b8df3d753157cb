/*
 * Drives MainActivity's calendar, travel and mine tabs and the trip detail screen against the
 * database and the linked band. It checks visible texts, started intents, alarms and the messages
 * sent to the band. Trips come from two shared builders whose times are offsets from NOW, so
 * expected time strings are formatted from the same values. Tabs load asynchronously: tests write
 * rows, cycle pause and resume to force a reload, then poll with waitUntil.
 */
package com.galriren.chuxing

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galriren.chuxing.TestSupport.texts
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.trip.TripNotifier
import com.galriren.chuxing.ui.LoginActivity
import com.galriren.chuxing.ui.MainActivity
import com.galriren.chuxing.ui.SimpleTextActivity
import com.galriren.chuxing.ui.TripDetailActivity
import com.galriren.chuxing.wear.WatchMessageHandler
import com.galriren.chuxing.wear.WearBridge
import com.xiaomi.xms.wearable.StandInBand
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog as XDialog

/**
 * Taken once when the file loads. Every trip built below is relative to it, so the trips always
 * lie in the future during a run.
 */
private val NOW = System.currentTimeMillis()
/**
 * Train leaving in 50 minutes and arriving in 180, with every field the card and detail texts
 * show. It is internal so ScreensSystemTest builds the same trip.
 */
internal fun trainTrip(id: String) = TripEntity(id, "train", "highspeed_wait_check", trainNo = "G8359", fromName = "湖州东", toName = "杭州西",
    gate = "A3", platform = "8", coach = "02车", seat = "05A", seatType = "二等座", landmark = "黄色", depAt = NOW + 50 * 60_000L, arrAt = NOW + 180 * 60_000L)
/**
 * Flight leaving in 300 minutes and arriving in 420. It has no coach but does have an airline and
 * a counter, which only the flight detail shows.
 */
internal fun flightTrip(id: String) = TripEntity(id, "flight", "flight_wait_checkin", flightNo = "MU5137", fromName = "杭州萧山", toName = "北京首都",
    gate = "B12", seat = "18A", seatType = "经济舱", airline = "中国东方航空", counter = "F12-F18", depAt = NOW + 300 * 60_000L, arrAt = NOW + 420 * 60_000L)

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private lateinit var app: ChuxingApp

    // The app's own start restores Session from the (empty) status table on IO; let it finish first.
    @Before fun setUp() { app = TestSupport.fresh() }

    // Returns the controller rather than the activity, so tests can pause and resume it to reload
    // the tab.
    private fun main(tab: String) =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tab", tab)).setup()
    // Formats times the way the card text is expected to show them, using the default zone.
    private fun fmt(ms: Long) = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ms))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    // The empty calendar shows its hint first. After two rows are stored and the tab resumes, the
    // first card lists number, status, route, times and seat plus two buttons. The flight card's
    // seat line has no coach. Tapping a card opens the detail screen with that trip's id.
    @Test fun calendarTabHintCardsAndOpen() {
        val c = main("calendar"); val a = c.get()
        waitUntil { a.findViewById<TextView?>(R.id.calHint)?.text?.startsWith("暂无出行计划") == true }
        val tr = trainTrip("c-t"); val fl = flightTrip("c-f")
        runBlocking { Db.inst.trips().upsert(tr); Db.inst.trips().upsert(fl) }
        c.pause().resume()
        val list = a.findViewById<android.view.ViewGroup>(R.id.calList)
        waitUntil { list.childCount == 2 }
        assertEquals(listOf("G8359", "待检票\n湖州东 → 杭州西\n出发 ${fmt(tr.depAt)}  到达 ${fmt(tr.arrAt)}\n02车 05A｜二等座", "查看详情", "取消行程"),
            texts(list.getChildAt(0)))
        assertEquals("待值机\n杭州萧山 → 北京首都\n出发 ${fmt(fl.depAt)}  到达 ${fmt(fl.arrAt)}\n18A｜经济舱", texts(list.getChildAt(1))[1])
        list.getChildAt(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TripDetailActivity::class.java.name, next.component?.className)
        assertEquals("c-f", next.getStringExtra("tripId"))
        // Cancelling and switching tab before the delayed refresh runs leaves the app standing.
        TestSupport.findByText(list.getChildAt(0), "取消行程").performClick()
        TestSupport.findByText(a.findViewById(R.id.liquidNav), "出行").performClick()
        // Lets queued main-thread work run. The missing calList then shows that the travel tab
        // replaced the calendar view without a crash.
        TestSupport.settle(400)
        assertTrue(a.findViewById<View?>(R.id.calList) == null)
    }

    // A stored flight appears on the travel list once the band link is ready. Both add buttons
    // send a user without a token to login, and a user with a token to the service tab. After
    // entitlement, the test push's first item creates the G8359 trip, arms six alarms for it, and
    // sends a band message carrying its tripId. Text from the band then shows in the watch log,
    // wrapped as raw.
    @Test fun travelTabGatesListsAndTestPush() {
        runBlocking { Db.inst.trips().upsert(flightTrip("t-f")) }
        val c = main("travel"); val a = c.get()
        waitUntil { WearBridge.linkReady }
        c.pause().resume()
        val root = a.findViewById<View>(R.id.container)
        waitUntil { texts(root).contains("待值机  ·  MU5137") }
        assertEquals("互联：互联就绪 · 小米手环", root.text(R.id.wearStatus))
        val sa = shadowOf(a)
        for (btn in listOf(R.id.btnAddTrain, R.id.btnAddFlight)) {
            // The token is set directly on Session, so each button is tried in both states without
            // a server login.
            Session.token = ""; root.findViewById<View>(btn).performClick()
            assertEquals(LoginActivity::class.java.name, sa.nextStartedActivity.component?.className)
            Session.token = "t-tester"; root.findViewById<View>(btn).performClick()
            val svc = sa.nextStartedActivity
            assertEquals(MainActivity::class.java.name, svc.component?.className)
            assertEquals("service", svc.getStringExtra("tab"))
        }
        TestSupport.entitle()
        root.findViewById<View>(R.id.btnTestWatch).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitUntil { texts(root).contains("待检票  ·  G8359") }
        val t = runBlocking { Db.inst.trips().active() }.single { it.trainNo == "G8359" }
        val am = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        assertEquals(6, am.scheduledAlarms.count { shadowOf(it.operation).savedIntent.getStringExtra("tripId") == t.tripId })
        waitUntil { StandInBand.sentTexts().any { JSONObject(it).optString("tripId") == t.tripId } }
        assertTrue(StandInBand.sendFromWatch("hi"))
        waitUntil { root.text(R.id.watchLog) == "手环回传：{\"raw\":\"hi\"}" }
    }

    // Title and subtitle show number and status, and the body lines differ by trip kind. With no
    // extra the screen finishes during setup. An unknown id finishes only after the lookup, with a
    // toast. Cancel finishes at once, while the trip is marked inactive in the background.
    @Test fun tripDetailByKindMissingAndCancel() {
        runBlocking { Db.inst.trips().upsert(trainTrip("d-t")); Db.inst.trips().upsert(flightTrip("d-f")) }
        fun open(id: String?) = Robolectric.buildActivity(TripDetailActivity::class.java,
            Intent(app, TripDetailActivity::class.java).apply { id?.let { putExtra("tripId", it) } }).setup().get()
        val tr = open("d-t"); val fl = open("d-f")
        waitUntil { tr.findViewById<TextView>(R.id.body).text.isNotEmpty() && fl.findViewById<TextView>(R.id.body).text.isNotEmpty() }
        assertEquals("G8359" to "待检票", tr.window.decorView.text(R.id.title) to tr.window.decorView.text(R.id.sub))
        val tb = tr.window.decorView.text(R.id.body).lines()
        assertTrue(tb.containsAll(listOf("类型  铁路", "车次  G8359", "检票口  A3", "地标  黄色", "站台  8", "座位  02车 05A｜二等座")))
        val fb = fl.window.decorView.text(R.id.body).lines()
        assertEquals("MU5137", fl.window.decorView.text(R.id.title))
        assertTrue(fb.containsAll(listOf("类型  航班", "航班  MU5137", "航司  中国东方航空", "值机柜台  F12-F18", "登机口  B12", "座位  18A｜经济舱")))
        assertTrue(open(null).isFinishing)
        val none = open("nope")
        waitUntil { none.isFinishing }
        assertEquals("行程不存在", ShadowToast.getTextOfLatestToast())
        tr.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(tr.isFinishing)
        waitUntil { runBlocking { Db.inst.trips().byId("d-t") }?.active == false }
    }

    // Checks the logged-out label and the hidden logout button, the privacy and about text
    // screens, the group link, the notification toggle, and the products list. It then stores a
    // session and checks that logout clears it everywhere.
    @Test fun mineTabAccountTextsNotifyAndProducts() {
        val c = main("mine"); val a = c.get(); val sa = shadowOf(a)
        waitUntil { a.findViewById<View?>(R.id.loginLabel) != null }
        val root = a.findViewById<View>(R.id.container)
        assertEquals("社区账号登录", root.text(R.id.loginLabel))
        assertEquals(View.GONE, root.findViewById<View>(R.id.btnLogout).visibility)
        // 隐私 / 关于 open the text screen with their texts.
        for ((btn, title, part) in listOf(Triple(R.id.btnPrivacy, "用户隐私协议", "三、权限说明"), Triple(R.id.btnAbout, "关于", "版本 1.0.16 (17)"))) {
            root.findViewById<View>(btn).performClick()
            val i = sa.nextStartedActivity
            assertEquals(SimpleTextActivity::class.java.name, i.component?.className)
            val s = Robolectric.buildActivity(SimpleTextActivity::class.java, i).setup().get().window.decorView
            assertEquals(title, s.text(R.id.title)); assertTrue(s.text(R.id.body).contains(part))
        }
        root.findViewById<View>(R.id.btnQq).performClick()
        assertEquals(Intent.ACTION_VIEW to WatchMessageHandler.QQ_GROUP, sa.nextStartedActivity.let { it.action to it.dataString })
        // Live notification: on only through the dialog, off directly.
        assertEquals("已关闭", root.text(R.id.liveNotifyState))
        // The first tap only opens the confirm dialog, so the setting is still off.
        root.findViewById<View>(R.id.btnLiveNotify).performClick()
        assertFalse(TripNotifier.isEnabled(app))
        (ShadowDialog.getLatestDialog() as XDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.settle(50)
        assertTrue(TripNotifier.isEnabled(app))
        assertEquals("已开启", root.text(R.id.liveNotifyState))
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), sa.lastRequestedPermission.requestedPermissions.toList())
        // The dialog is held so the test can show that turning the setting off opens no new one.
        val shown = ShadowDialog.getLatestDialog()
        root.findViewById<View>(R.id.btnLiveNotify).performClick()
        assertTrue(shown === ShadowDialog.getLatestDialog())
        assertFalse(TripNotifier.isEnabled(app))
        assertEquals("已关闭", root.text(R.id.liveNotifyState))
        root.findViewById<View>(R.id.btnProducts).performClick()
        // The product names are read from the items of the dialog's list adapter.
        val items = (ShadowDialog.getLatestDialog() as XDialog).listView.adapter
        assertEquals(listOf("Qh 微信", "Qh QQ", "Qh 摔倒检测…"), (0 until items.count).map { items.getItem(it).toString() })
        // Logged in: the name; logout clears Session, the status table, and tells the band.
        runBlocking { listOf("token" to "t-demo", "username" to "demo", "entitlement" to "1").forEach { Db.inst.status().put(ServiceStatusEntity(it.first, it.second)) } }
        TestSupport.entitle()
        waitUntil { WearBridge.linkReady }
        // The resume reloads the label from the status rows just written.
        c.pause().resume()
        assertEquals("社区账号  demo", root.text(R.id.loginLabel))
        TestSupport.settle()
        // Band messages are counted before logout, so the search covers only the messages logout
        // caused.
        val before = StandInBand.sentTexts().size
        root.findViewById<View>(R.id.btnLogout).performClick()
        assertEquals("" to false, Session.token to Session.entitled)
        waitUntil { runBlocking { Db.inst.status().get("entitlement") }?.value == "0" && root.text(R.id.loginLabel) == "社区账号登录" }
        assertEquals("", runBlocking { Db.inst.status().get("token") }?.value)
        waitUntil { StandInBand.sentTexts().drop(before).map { JSONObject(it) }.any { it.optString("type") == "session_sync" && it.getJSONObject("data").optString("username") == "" } }
    }
}
