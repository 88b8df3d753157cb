/*
 * Covers the parts that reach into system services: the permission guide's buttons, the keep-alive
 * service with its trip alarms and boot start, and the calendar events written for trips. A small
 * ContentProvider registered under the calendar authority keeps inserts and deletes in shared
 * lists, which the calendar test inspects. Alarms are matched to trips through the tripId extra
 * saved in each scheduled PendingIntent.
 */
package com.galriren.chuxing

import android.Manifest
import android.app.AlarmManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.ui.PermissionGuideActivity
import com.galriren.chuxing.wear.WearBridge
import com.galriren.chuxing.wear.WearKeepAliveService
import com.xiaomi.xms.wearable.StandInBand
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Minimal system calendar: one visible calendar; Events inserts and deletes are recorded. */
class FakeCalendarProvider : ContentProvider() {
    /**
     * Kept in the companion so they outlive the provider instance. The calendar test clears them
     * before each use.
     */
    companion object { val inserts = mutableListOf<ContentValues>(); val deletes = mutableListOf<Uri>() }
    override fun onCreate() = true
    /**
     * Only paths whose first segment is calendars answer, with one row whose _id is 7. Every other
     * query returns null.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? =
        if (uri.pathSegments.firstOrNull() == "calendars") MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf<Any>(7L)) } else null
    /**
     * Records a copy of the values and answers with ids counting up from 41: the first insert gets
     * 40 + 1.
     */
    override fun insert(uri: Uri, v: ContentValues?): Uri { inserts += ContentValues(v); return ContentUris.withAppendedId(uri, 40L + inserts.size) }
    override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int { deletes += uri; return 1 }
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

@RunWith(RobolectricTestRunner::class)
class ScreensSystemTest {
    private lateinit var app: ChuxingApp

    @Before fun setUp() { app = TestSupport.fresh() }

    /**
     * Pops the next service the app started and returns its class name, or null when there is
     * none.
     */
    private fun nextService() = shadowOf(app).nextStartedService?.component?.className
    /**
     * Counts the scheduled alarms whose saved intent carries the given tripId extra.
     */
    private fun alarmsFor(id: String) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .count { shadowOf(it.operation).savedIntent.getStringExtra("tripId") == id }

    /**
     * Taps each guide button in turn. Notify must make exactly one permission request. Battery
     * opens the ignore-optimizations screen for this package, but once PowerManager reports the
     * package as ignored it only toasts. Link, hide and done each start WearKeepAliveService. Hide
     * also moves the task back, and done finishes the screen.
     */
    @Test fun permissionGuideButtons() {
        val a = Robolectric.buildActivity(PermissionGuideActivity::class.java).setup().get()
        val sa = shadowOf(a)
        fun click(id: Int) = a.findViewById<View>(id).performClick()
        click(R.id.btnNotify)
        // Both asked at once: the request screen names notifications and calendar.
        val asked = generateSequence { sa.nextStartedActivity }.map { it.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toSet() }.toList()
        assertEquals(listOf(setOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)), asked)
        assertEquals(asked[0], sa.lastRequestedPermission.requestedPermissions.toSet())
        click(R.id.btnBattery)
        sa.nextStartedActivity.let {
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, it.action); assertEquals("package:com.galriren.chuxing", it.dataString)
        }
        shadowOf(a.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(a.packageName, true)
        click(R.id.btnBattery)
        assertNull(sa.nextStartedActivity)
        assertEquals("已忽略电池优化", ShadowToast.getTextOfLatestToast())
        // Autostart: the MIUI screen when it exists, else the app details screen.
        click(R.id.btnAutostart)
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", sa.nextStartedActivity.component?.className)
        // From here an activity start fails unless something resolves it. The vendor autostart
        // intent now fails, and only the registered details settings screen can catch the
        // fallback.
        shadowOf(app).checkActivities(true)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.galriren.chuxing"))
        shadowOf(app.packageManager).addResolveInfoForIntent(details,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Details" } })
        click(R.id.btnAutostart)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, sa.nextStartedActivity.action)
        // Link test: keep-alive, no Mi Fitness installed, then the band's launch result.
        waitUntil { WearBridge.linkReady }
        // Cleared so that nextService sees only the start caused by the link button.
        shadowOf(app).clearStartedServices()
        click(R.id.btnLink)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main-looper work queued by the dialog's confirm button before the service and
        // toast checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WearKeepAliveService::class.java.name, nextService())
        assertTrue(ShadowToast.showedToast("未找到小米运动健康，请先安装"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "通讯测试：已尝试拉起手环" }
        assertEquals(listOf(WearBridge.PKG), StandInBand.launchedPackages())
        click(R.id.btnHide)
        assertEquals(WearKeepAliveService::class.java.name, nextService())
        assertTrue(sa.isTaskMovedToBack)
        click(R.id.btnDone)
        assertEquals(WearKeepAliveService::class.java.name, nextService())
        assertTrue(a.isFinishing)
    }

    /**
     * Creating the service must put it in the foreground under id 1001 with an ongoing
     * notification. A trip written straight to the database gets no alarms until a start command
     * runs, after which it has six. A boot broadcast must start the service again.
     */
    @Test fun keepAliveForegroundReschedulesAndStartsOnBoot() {
        val c = Robolectric.buildService(WearKeepAliveService::class.java).create()
        val s = shadowOf(c.get())
        assertEquals(1001, s.lastForegroundNotificationId)
        val n = s.lastForegroundNotification
        assertTrue(n.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals("出行小助手运行中", n.extras.getString(android.app.Notification.EXTRA_TITLE))
        runBlocking { Db.inst.trips().upsert(trainTrip("k1")) }
        TestSupport.settle()
        assertEquals(0, alarmsFor("k1"))
        c.startCommand(0, 1)
        waitUntil { alarmsFor("k1") == 6 }
        // Cleared so the boot check cannot pick up a start from earlier in the test.
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WearKeepAliveService::class.java.name, nextService())
    }

    /**
     * The first save runs without calendar permissions: nothing is inserted, and extraJson stays
     * empty. After both permissions are granted, one event goes into calendar 7, titled with the
     * train number and route. The returned id 41 is stored under calEventId, and cancelling the
     * trip deletes the URI ending in 41.
     */
    @Test fun calendarEventWrittenOnSaveDeletedOnCancelSkippedWithoutPermission() {
        // Registers the provider under CalendarContract.AUTHORITY so the app's calendar URIs reach
        // it.
        Robolectric.buildContentProvider(FakeCalendarProvider::class.java).create(CalendarContract.AUTHORITY)
        FakeCalendarProvider.inserts.clear(); FakeCalendarProvider.deletes.clear()
        runBlocking { TripCoordinator.saveAndArm(app, trainTrip("n1")) }
        assertTrue(FakeCalendarProvider.inserts.isEmpty())
        assertEquals("", runBlocking { Db.inst.trips().byId("n1") }?.extraJson)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        runBlocking { TripCoordinator.saveAndArm(app, trainTrip("c1")) }
        val ev = FakeCalendarProvider.inserts.single()
        assertEquals("G8359 湖州东→杭州西", ev.getAsString(CalendarContract.Events.TITLE))
        assertEquals(7L, ev.getAsLong(CalendarContract.Events.CALENDAR_ID))
        val id = JSONObject(runBlocking { Db.inst.trips().byId("c1") }!!.extraJson).getLong("calEventId")
        assertEquals(41L, id)
        TripCoordinator.cancelTrip(app, "c1")
        waitUntil { FakeCalendarProvider.deletes.any { it.lastPathSegment == "41" } }
    }
}
