/*
 * Shows a splash screen while warm-up runs in the background. Warm-up loads the saved login state
 * into Session, then runs watch setup, trip setup and a network refresh at the same time. onCreate
 * starts warmUp in lifecycleScope and then pads the wait so the page stays at least minStayMs.
 * After that it posts fadeAndGo to the main Handler. fadeAndGo fades the page out, and goNext
 * chooses the privacy page or the main page. The finished flag and the Handler cleanup in
 * onDestroy stop navigation from running twice or after teardown.
 */
package com.galriren.chuxing.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.databinding.ActivitySplashBinding
import com.galriren.chuxing.net.ApiClient
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.wear.WatchMessageHandler
import com.galriren.chuxing.wear.WearBridge
import com.galriren.chuxing.wear.WearKeepAliveService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用启动页：展示 loading 动画，同时在后台预热。
 *
 * 要预热的内容：
 *   ① 登录态 / entitled 从 DB 读进 Session
 *   ② TripCoordinator.bind + 闹钟恢复 + 待发送数据
 *   ③ WearBridge.start + WatchMessageHandler.bind（手表侧）
 *   ④ WearKeepAliveService.start
 *   ⑤ 刷一次 /entitlement、/announcements 和更新检查
 *
 * 时长：至少停留 minStayMs，之后淡出并跳转到隐私页或主页。
 */
class SplashActivity : AppCompatActivity() {

    private val main = Handler(Looper.getMainLooper())
    private val minStayMs = 5000L   // 最小展示时长
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(b.root)
        val startedAt = SystemClock.elapsedRealtime()

        // 只给 loading 块一个低存在感的淡入（480ms），让用户知道 app 在加载，而不是卡死
        b.loadBlock.animate().alpha(1f).setStartDelay(180)
            .setDuration(480).setInterpolator(DecelerateInterpolator()).start()

        // 异步预热，完成后关闭页面
        lifecycleScope.launch {
            // Any error from warmUp is swallowed, so the navigation below still runs.
            runCatching { warmUp() }
            // 等到 minStayMs 再跳走
            val elapsed = SystemClock.elapsedRealtime() - startedAt
            // Example: if warm-up took 1200 ms, delay is 3800 ms. If it took 6000 ms, maxOf clamps
            // delay to 0 and there is no sleep.
            val delay = maxOf(0L, minStayMs - elapsed)
            // The sleep runs on the IO dispatcher, so the main thread stays free for the loading
            // animation.
            if (delay > 0) withContext(Dispatchers.IO) { runCatching { Thread.sleep(delay) } }
            // The call goes through the main Handler, so onDestroy can drop it if the activity
            // goes away first.
            main.post { fadeAndGo(b) }
        }
    }

    /**
     * 冷启动后台预热。各子任务用 runCatching 兜底，
     * 单个失败不阻塞其它，也不阻塞跳转。
     * 顺序讲究：Session 读取必须第一个跑完，否则后面网络调用拿不到 token。
     */
    private suspend fun warmUp(): Result<Unit> {
        val appCtx = applicationContext
        return withContext(Dispatchers.IO) {
            // 1) 把 DB 里持久化的登录态、entitled 读入内存 Session
            runCatching {
                // Missing keys give an empty token and username. entitled is true only when the
                // stored value is exactly "1".
                Session.token = Db.inst.status().get("token")?.value ?: ""
                Session.username = Db.inst.status().get("username")?.value ?: ""
                Session.entitled = Db.inst.status().get("entitlement")?.value == "1"
            }

            // 2) 启动手表通道 + 行程协调器 + 保活服务
            val watchDeferred = async {
                // Each group has its own runCatching, so a failure in one does not stop the
                // others.
                runCatching {
                    WearBridge.start(appCtx)
                    WatchMessageHandler.bind(appCtx)
                    WearKeepAliveService.start(appCtx)
                }
            }
            val tripDeferred = async {
                runCatching {
                    TripCoordinator.bind(appCtx)
                    TripCoordinator.reloadAlarms(appCtx)
                    TripCoordinator.flushPending()
                }
            }

            // 3) 有 token 时刷新 entitlement，再拉公告和更新信息
            val warmNet = async {
                runCatching {
                    // Step 1 finishes before any async starts, so the token is already loaded
                    // here. With a blank token the entitlement request is skipped.
                    if (Session.token.isNotBlank()) {
                        val e = ApiClient.get("/api/v1/user/entitlement")
                        // A missing data object or field gives false, which is saved as "0".
                        val active = e.optJSONObject("data")?.optBoolean("active") == true
                        Session.entitled = active
                        Db.inst.status().put(ServiceStatusEntity("entitlement", if (active) "1" else "0"))
                    }
                    // The responses are not used. An exception skips the remaining requests in
                    // this block only.
                    ApiClient.get("/api/v1/announcements")
                    ApiClient.get("/api/v1/updates/app")
                    ApiClient.get("/api/v1/updates/rpk")
                }
            }

            // Waiting for all three means the push and resync below see the refreshed entitlement
            // and the bound coordinator.
            watchDeferred.await()
            tripDeferred.await()
            warmNet.await()
            // 4) 预热完成后把最新 session 推给手表
            runCatching { WatchMessageHandler.pushSession() }
            // 5) 行程数据二次 resync —— 确保手表看到的是本地登录态确立后的最新行程状态
            runCatching { TripCoordinator.resyncWatch() }
        }
    }

    private fun fadeAndGo(b: ActivitySplashBinding) {
        // Ignores a repeat call and a page that is already closing.
        if (finished || isFinishing) return
        finished = true
        b.splashRoot.animate().alpha(0f).setDuration(420)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                goNext()
            }.start()
    }

    private fun goNext() {
        // The flag defaults to false, so the privacy page shows until it is set.
        val next = if (getSharedPreferences("chuxing_prefs", MODE_PRIVATE)
                .getBoolean("privacy_ok", false)) MainActivity::class.java
                   else PrivacyActivity::class.java
        startActivity(Intent(this, next))
        // 用 fade 过渡到下一页
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // finish() removes the splash from the back stack.
        finish()
    }

    override fun onDestroy() {
        // Drops a pending fadeAndGo post. The coroutine itself is cancelled with lifecycleScope.
        main.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
