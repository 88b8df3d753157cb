/*
 * Chains a process-wide uncaught-exception handler in front of whatever handler was set before:
 * each crash is logged, posted to the error log endpoint on an IO coroutine, then passed on to the
 * earlier handler.
 */
package com.galriren.chuxing

import android.util.Log
import com.galriren.chuxing.net.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object CrashLog {
    fun install() {
        val default = Thread.getDefaultUncaughtExceptionHandler()                              // 保存系统默认处理器
        Thread.setDefaultUncaughtExceptionHandler { t, e ->                                    // 注册我们的全局异常钩子
            Log.e("ChuxingCrash", e.message, e)                                                // 先把崩溃写到 Logcat
            CoroutineScope(Dispatchers.IO).launch {                                            // 异步上报后端
                // runCatching swallows any failure of the upload so it cannot throw again inside
                // the crash handler.
                runCatching {
                    ApiClient.post("/api/v1/logs/error", JSONObject()
                        .put("msg", e.message ?: "").put("thread", t.name))                    // 把消息与线程名一并打包上报
                }
            }
            // Runs without waiting for the upload launched above.
            default?.uncaughtException(t, e)                                                   // 继续交给系统默认处理器
        }
    }
}
