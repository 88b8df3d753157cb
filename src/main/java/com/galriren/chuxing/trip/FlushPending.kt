/*
 * Resends each pending message through WearBridge, giving each row its own acknowledgement
 * handler.
 */
package com.galriren.chuxing.trip

import com.galriren.chuxing.data.Db
import com.galriren.chuxing.wear.WearBridge

import org.json.JSONObject

suspend fun flushPendingMessages() {
    val pend = Db.inst.pending().pending()
    for (p in pend) {
        // Payloads that are not valid JSON are skipped and stay pending.
        val json = runCatching { JSONObject(p.payload) }.getOrNull() ?: continue
        WearBridge.sendRaw(json, FlushAckHandler(p))
    }
}
