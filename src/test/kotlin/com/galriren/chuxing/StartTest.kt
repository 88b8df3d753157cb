/*
 * Robolectric tests of the app's start path: where SplashActivity sends the user, how the consent
 * screen behaves, and how the main shell switches tabs. Each test starts from TestSupport.fresh.
 * After that, the prefs flag privacy_ok and the Db status table decide which screen a start
 * reaches. The tests launch an activity and drive the main looper with waitUntil or idle. Only
 * then do they read the next started intent or the fragment in R.id.container.
 */
package com.galriren.chuxing

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.galriren.chuxing.R
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.ui.MainActivity
import com.galriren.chuxing.ui.MineFragment
import com.galriren.chuxing.ui.PrivacyActivity
import com.galriren.chuxing.ui.ServiceFragment
import com.galriren.chuxing.ui.SplashActivity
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
class StartTest {
    private lateinit var app: ChuxingApp

    @Before fun setUp() { app = TestSupport.fresh() }

    /**
     * Builds and resumes a new SplashActivity and polls for up to 15 s until it starts another
     * activity. It returns the class name of that activity. Polling is needed because the hand-off
     * may come after looper work rather than during setup. On timeout, waitUntil throws
     * AssertionError instead of returning null.
     */
    private fun splashLandsOn(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitUntil(15_000) { next = shadowOf(splash).nextStartedActivity; next != null }
        return next?.component?.className
    }

    @Test fun splashOpensPrivacyOnFirstRunAndMainOnceAgreed() {
        assertEquals(PrivacyActivity::class.java.name, splashLandsOn())
        // commit() writes the flag synchronously, so the second splash built on the next line
        // already reads it as agreed.
        app.getSharedPreferences("chuxing_prefs", Context.MODE_PRIVATE).edit().putBoolean("privacy_ok", true).commit()
        assertEquals(MainActivity::class.java.name, splashLandsOn())
    }

    @Test fun privacyBackStaysAndAgreeStoresConsent() {
        val c = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        val a = c.get()
        // A back press before agreeing must leave the screen open and only show the prompt toast.
        @Suppress("DEPRECATION") a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals("请先阅读并同意隐私协议", ShadowToast.getTextOfLatestToast())
        a.findViewById<TextView>(R.id.btnAgree).performClick()
        assertTrue(a.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertTrue(app.getSharedPreferences("chuxing_prefs", Context.MODE_PRIVATE).getBoolean("privacy_ok", false))
        // The consent is also mirrored into the Db status table as "1". The test polls for it
        // because the entry may land after the click has returned.
        waitUntil { runBlocking { Db.inst.status().get("privacy_ok") }?.value == "1" }
        // A later start skips the consent screen.
        val again = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // isFinishing right after setup shows the activity closed itself on finding the stored
        // consent.
        assertTrue(again.isFinishing)
    }

    @Test fun mainShellSelectsTabByExtraAndNavBar() {
        // The "tab" extra picks the first fragment, so "service" should put ServiceFragment into
        // R.id.container without any click.
        val intent = android.content.Intent(app, MainActivity::class.java).putExtra("tab", "service")
        val a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Fragment transactions are run by the main looper, so the looper must be idled before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is ServiceFragment)
        val nav = a.findViewById<android.view.ViewGroup>(R.id.liquidNav)
        // The nav is searched by label text, and findByText throws AssertionError when no label
        // matches.
        val mine = TestSupport.findByText(nav, "我的")
        mine.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is MineFragment)
    }
}
