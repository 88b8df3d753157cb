/*
 * Shared fixtures for the Robolectric tests. There is one BackendStub per JVM, and its URL is put
 * into the system property chuxing.apiBase. Before each test, fresh() resets Session, StandInBand
 * and the bound flag of TripCoordinator, then binds WearBridge and TripCoordinator to the
 * application. waitUntil and settle drive the main looper while real background threads get wall
 * time, so tests can assert after async work. texts and findByText walk a view tree for labels.
 */
package com.galriren.chuxing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStub
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.wear.WearBridge
import com.xiaomi.xms.wearable.StandInBand
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared test setup: the backend stand-in on a free port, the band stand-in, fresh app state. */
object TestSupport {
    /**
     * lazy starts the server only once per JVM. Port 0 lets the OS choose a free port, and the
     * property is set as soon as the server is up.
     */
    val backend: BackendStub by lazy {
        BackendStub.start(0).also { System.setProperty("chuxing.apiBase", it.baseUrl()) }
    }

    /** Resets the process-wide state one app start would find empty, then binds as the splash does. */
    fun fresh(): ChuxingApp {
        // Reading the lazy property is what starts the backend on the first call.
        backend
        settle(300) // ChuxingApp restores Session in the background first; let it finish before resetting
        StandInBand.reset()
        Session.token = ""; Session.username = ""; Session.entitled = false
        // Uses reflection to clear the static field "bound" on TripCoordinator. setBoolean with a
        // null target works only for a static field. This way each test binds from the same state.
        TripCoordinator::class.java.getDeclaredField("bound").apply { isAccessible = true }.setBoolean(null, false)
        val app = RuntimeEnvironment.getApplication() as ChuxingApp
        WearBridge.start(app)
        TripCoordinator.bind(app)
        return app
    }

    /** Runs the main looper until [cond] holds (background threads get time to finish). */
    fun waitUntil(timeoutMs: Long = 8000, cond: () -> Boolean) {
        // Each round advances the main looper clock by 20 ms and tests cond before testing the
        // deadline, so cond gets one last try after time runs out. The 20 ms sleep gives
        // background threads real time, and the deadline is measured on the wall clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
            Thread.sleep(20)
        }
    }

    /** Lets background work settle for a while, running the main looper meanwhile. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        // idle() runs only the tasks already due and never advances the looper clock, unlike the
        // idleFor in waitUntil.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Texts of the visible TextViews under [v], in layout order. */
    fun texts(v: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree, so a GONE parent contributes no
        // texts.
        v.visibility != View.VISIBLE -> emptyList()
        // Blank labels are dropped, so the result never contains empty or whitespace-only strings.
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Sets an entitled session directly, with the token "t-" plus the user name and no backend
     * call.
     */
    fun entitle(user: String = "demo") { Session.token = "t-$user"; Session.username = user; Session.entitled = true }
}

/**
 * A depth-first search that returns the first TextView whose text equals text exactly. runCatching
 * swallows the AssertionError from a child subtree with no match and goes on to the next child.
 * The throw at the end is reached only when the view itself and every subtree fail.
 */
fun TestSupport.findByText(root: View, text: String): View {
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) runCatching { return findByText(root.getChildAt(i), text) }
    throw AssertionError("no view with text $text")
}
