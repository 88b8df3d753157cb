/*
 * Starts the app process: installs the crash hook, opens the database, restores the saved session
 * on an IO coroutine, then starts the watch bridge, keep-alive service and watch message handler.
 * The restore is only launched, not awaited, so the three start calls below do not wait for
 * Session to be filled.
 */
package com.galriren.chuxing

import android.app.Application
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.wear.WatchMessageHandler
import com.galriren.chuxing.wear.WearBridge
import com.galriren.chuxing.wear.WearKeepAliveService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChuxingApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Installed first so that exceptions thrown by the steps below already reach the hook.
        CrashLog.install()                                                                     // 安装全局崩溃钩子
        // Must come before the coroutine below, since Db.inst is lateinit and reading it unset
        // throws.
        Db.init(this)                                                                          // 初始化本地数据库

        // 启动时从本地数据库恢复登录态
        CoroutineScope(Dispatchers.IO).launch {                                                // IO 线程恢复会话
            val s = Db.inst.status()                                                           // 取状态表 DAO
            Session.token = s.get("token")?.value ?: ""                                        // 还原 token
            Session.username = s.get("username")?.value ?: ""                                  // 还原用户名
            // A missing row or any value other than exactly "1" leaves entitled false.
            Session.entitled = s.get("entitlement")?.value == "1"                              // 还原订阅态
        }

        WearBridge.start(this)                                                                 // 启动 Watch 通道
        WearKeepAliveService.start(this)                                                       // 启动保活服务
        WatchMessageHandler.bind(this)                                                         // 绑定手表消息处理入口
    }
}
