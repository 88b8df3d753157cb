/*
 * Starts the keep-alive service for any broadcast it receives, without looking at the intent.
 */
package com.galriren.chuxing.wear

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** 开机自启：启动保活服务。 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        WearKeepAliveService.start(context)
    }
}
