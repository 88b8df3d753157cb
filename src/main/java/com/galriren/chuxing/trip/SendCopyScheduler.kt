/*
 * Callback that ignores the result and resends the same envelope and id through TripCoordinator
 * 900 ms later on the main thread.
 */
package com.galriren.chuxing.trip

import android.os.Handler
import android.os.Looper

import org.json.JSONObject

private class SendCopyScheduler(
    private val env: JSONObject,
    private val id: String,
) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, @Suppress("UNUSED_PARAMETER") reason: String) {
        val main = Handler(Looper.getMainLooper())
        main.postDelayed({ TripCoordinator.sendCopy(env, id) }, 900)
    }
}
