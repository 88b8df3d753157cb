/*
 * Hosts four bottom-navigation tabs and swaps a new fragment into the container whenever a tab is
 * picked in the nav bar or named by an intent's "tab" extra. On create it starts the watch
 * keep-alive service, pushes the session to the watch and polls the server. On each resume it
 * polls again, pushes the session again and resyncs watch trips. Both ways of selecting a tab map
 * the menu id to an order from 0 to 3 and pass it to show, which records the last order.
 */
package com.galriren.chuxing.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galriren.chuxing.R
import com.galriren.chuxing.databinding.ActivityMainBinding
import com.galriren.chuxing.net.ServerPoller
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.wear.WatchMessageHandler
import com.galriren.chuxing.wear.WearKeepAliveService

/**
 * 主壳：底部 4 个 Tab（首次启动打开“出行”）。
 *  - 日历 / 出行 / 服务 / 我的
 * Tab 切换用淡入淡出。
 * 同时拉起手表保活服务。
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Order of the tab now shown, starting at 1 to match the travel tab that opens by default.
     */
    private var lastTabOrder = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        WearKeepAliveService.start(this)   // 手表保活服务
        WatchMessageHandler.pushSession()  // 同步登录态给手表
        ServerPoller.poll(this)      // 拉取服务端数据

        binding.liquidNav.setOnNavSelected { id ->
            val order = tabOrder(id)
            when (id) {
                R.id.nav_calendar -> show(CalendarFragment(), order)
                R.id.nav_travel -> show(TravelFragment(), order)
                R.id.nav_service -> show(ServiceFragment(), order)
                R.id.nav_mine -> show(MineFragment(), order)
            }
        }
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment that was already in the container.
        if (savedInstanceState == null) {
            applyTab(intent.getStringExtra("tab") ?: "travel")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A missing or unknown extra falls back to the travel tab through applyTab's else branch.
        applyTab(intent.getStringExtra("tab"))
    }

    override fun onResume() {
        super.onResume()
        ServerPoller.poll(this)      // 回前台再拉取一次
        WatchMessageHandler.pushSession()  // 回前台再同步登录态给手表
        TripCoordinator.resyncWatch()   // 回前台重新同步手表行程
    }

    /** 按 intent 的 tab 参数定位到对应标签。 */
    private fun applyTab(tab: String?) {
        val id = when (tab) {
            "calendar" -> R.id.nav_calendar
            "service" -> R.id.nav_service
            "mine" -> R.id.nav_mine
            else -> R.id.nav_travel
        }
        // Selecting the nav item keeps the bar in step with the fragment that the when below
        // shows.
        binding.liquidNav.selectByMenuId(id)
        val order = tabOrder(id)
        when (id) {
            R.id.nav_calendar -> show(CalendarFragment(), order)
            R.id.nav_travel -> show(TravelFragment(), order)
            R.id.nav_service -> show(ServiceFragment(), order)
            R.id.nav_mine -> show(MineFragment(), order)
        }
    }

    /**
     * Any unknown id falls back to order 1, the same order as travel.
     */
    private fun tabOrder(id: Int): Int = when (id) {
        R.id.nav_calendar -> 0
        R.id.nav_travel -> 1
        R.id.nav_service -> 2
        R.id.nav_mine -> 3
        else -> 1
    }

    /** 标签内容淡入淡出切换。 */
    private fun show(f: Fragment, order: Int) {
        // forward is true when the new tab sits at or to the right of the previous one, for
        // example going from travel (1) to mine (3). Both branches apply the same soft fade pair,
        // so the direction does not change the animation.
        val forward = order >= lastTabOrder
        lastTabOrder = order
        val ft = supportFragmentManager.beginTransaction()
        if (forward) {
            ft.setCustomAnimations(R.anim.fade_in_soft, R.anim.fade_out_soft)
        } else {
            ft.setCustomAnimations(R.anim.fade_in_soft, R.anim.fade_out_soft)
        }
        // replace discards whatever fragment the container holds, and each selection builds a new
        // instance, so tab state is not kept between switches. Nothing is added to the back stack,
        // so Back does not step through tabs.
        ft.replace(R.id.container, f)
            .commit()
    }
}
