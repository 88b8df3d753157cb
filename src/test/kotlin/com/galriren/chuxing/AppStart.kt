/*
 * Walks the app from a fresh state through its first three screens and prints what each one shows,
 * without asserting anything. Each step waits for the activity the previous screen started, builds
 * that class by name under Robolectric, and lets it settle before printing. The printed order
 * therefore follows the real path: splash, then the screen holding the agree button, then whatever
 * that button opens.
 */
package com.galriren.chuxing

import android.app.Activity
import android.content.Intent
import com.galriren.chuxing.TestSupport.texts
import com.galriren.chuxing.TestSupport.waitUntil
import com.galriren.chuxing.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start program (not part of the default test run): `mvn -B test -Dtest=AppStart`.
 * Runs the real ChuxingApp under Robolectric against the backend and band stand-ins in stubs/,
 * opens the launcher screen, lets the splash pass, and prints what each screen it lands on shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Reads Robolectric's queue of started activities until one appears, for up to 20 000 ms. The
     * entry is taken off the queue, so a later call sees only a later start.
     */
    private fun next(from: Activity): Intent {
        var i: Intent? = null
        waitUntil(20_000) { i = shadowOf(from).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * Waits 1500 ms so asynchronous loads can fill the views, then prints the class name and every
     * text under the window.
     */
    private fun show(a: Activity) {
        TestSupport.settle(1500)
        println("==== ${a.javaClass.simpleName}")
        texts(a.window.decorView).forEach { println(it) }
    }

    @Test fun start() {
        TestSupport.fresh()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        val privacy = Robolectric.buildActivity(Class.forName(next(splash).component!!.className) as Class<Activity>).setup().get()
        show(privacy)
        TestSupport.findByText(privacy.window.decorView, "同意并继续").performClick()
        val main = Robolectric.buildActivity(Class.forName(next(privacy).component!!.className) as Class<Activity>).setup().get()
        show(main)
    }
}
