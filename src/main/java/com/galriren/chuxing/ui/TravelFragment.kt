/*
 * Shows the watch link status and the active trips from the local database, with buttons to add a
 * train or flight trip and to push a sample trip to the watch. Each button first passes
 * AccessGate.requireEntitled. Work that finishes in a coroutine or callback is posted to a
 * main-thread Handler. That posted work is dropped when onDestroyView has already cleared the
 * binding. Cancelling a trip and sending a test trip both rebuild the list once their work
 * completes.
 */
package com.galriren.chuxing.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.R
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.databinding.FragmentTravelBinding
import com.galriren.chuxing.trip.SeatInfer
import com.galriren.chuxing.trip.SmsParser
import com.galriren.chuxing.trip.TripCoordinator
import com.galriren.chuxing.wear.WearBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 行程主界面：展示手环互联状态与本地行程列表。
 *
 * 提供添加火车/飞机入口，以及向手环推送示例行程的测试入口（经 [TripCoordinator] 落库 + 调度，并拉起手环）。
 */
class TravelFragment : Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; every deferred UI block
     * checks it for null before touching views.
     */
    private var binding: FragmentTravelBinding? = null
    /**
     * Throws if read outside that window, so callbacks must test binding rather than b.
     */
    private val b get() = binding!!
    /**
     * Queues UI updates on the main thread from callbacks that may run on another thread.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTravelBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 订阅手环回传：结果展示在日志栏（截取前 180 字符）。
        WearBridge.onWatch { json ->
            main.post {
                // A watch message can arrive after the view is gone; skipping here keeps b from
                // throwing.
                if (binding == null) return@post
                b.watchLog.text = "手环回传：" + json.toString().take(180)
            }
        }
        b.btnAddTrain.setOnClickListener {
            if (AccessGate.requireEntitled(requireActivity())) startActivity(Intent(requireContext(), AddTrainActivity::class.java))
        }
        b.btnAddFlight.setOnClickListener {
            if (AccessGate.requireEntitled(requireActivity())) startActivity(Intent(requireContext(), AddFlightActivity::class.java))
        }
        // 测试：选择一条示例行程推送到手环。
        b.btnTestWatch.setOnClickListener {
            if (!AccessGate.requireEntitled(requireActivity())) return@setOnClickListener
            showTestPicker()
        }
        // Runs before the first refresh; refresh runs again in onResume.
        UiMotion.enter(view)
        refresh()
    }

    override fun onResume() { super.onResume(); refresh() }

    /** 刷新手环状态 + 本地行程列表（只读 DB，主线程写 UI，避免 Binding 空指针）。 */
    private fun refresh() {
        // Status text is set at once; only the trip list waits for the database read.
        b.wearStatus.text = "互联：${WearBridge.statusText()}"
        viewLifecycleOwner.lifecycleScope.launch {
            // A failing query falls back to an empty list, so the user sees the "no trips"
            // placeholder instead of an error.
            val trips = runCatching { Db.inst.trips().active() }.getOrDefault(emptyList())
            main.post {
                if (binding == null) return@post
                // Clears old cards first, so repeated refreshes never stack duplicates.
                b.tripList.removeAllViews()
                if (trips.isEmpty()) {
                    b.tripList.addView(TextView(requireContext()).apply {
                        text = "暂无行程";  setTextColor(ContextCompat.getColor(requireContext(), R.color.muted)); textSize = 13f
                    })
                }
                for (t in trips) {
                    // Any kind other than "train" is shown with its flight number.
                    val title = (if (t.kind == "train") t.trainNo else t.flightNo)
                    // Train trips combine coach, seat and seat type through SeatInfer. Other kinds
                    // show seat and seat type joined by a full-width bar.
                    val sub = if (t.kind == "train")
                        SeatInfer.display(t.coach, t.seat, t.seatType)
                    else "${t.seat}｜${t.seatType}"
                    b.tripList.addView(UiCards.tripCard(requireContext(),
                        "${TripDetailActivity.statusLabel(t.status)}  ·  $title",
                        "${t.fromName} → ${t.toName}\n$sub",
                        { TripDetailActivity.open(requireContext(), t.tripId) },
                        {
                            // Returns a job; the toast appears before the cancel has finished
                            // storing.
                            val job = TripCoordinator.cancelTrip(requireContext(), t.tripId)
                            Toast.makeText(requireContext(), "已取消行程", Toast.LENGTH_SHORT).show()
                            // Rebuilds the list once the cancel is stored, so the cancelled trip's card goes away.
                            job.invokeOnCompletion { main.post { if (binding != null) refresh() } }
                        }))
                }
            }
        }
    }

    /** 选择推送哪种示例后，落库 + 调度 + 拉起手环。 */
    private fun showTestPicker() {
        AlertDialog.Builder(requireContext())
            .setTitle("测试手环推送")
            .setItems(arrayOf("铁路 12306 测试", "航旅纵横 测试")) { _, which ->
                when (which) {
                    // Indexes follow the item array order: 0 is the railway sample and 1 is the
                    // flight sample.
                    0 -> sendTrainTest()
                    1 -> sendFlightTest()
                }
            }
            .show()
    }

    /** 12306 示例：二等座（车厢+座号）。 */
    private fun sendTrainTest() {
        val tripId = SmsParser.newId()
        // Departure is 50 minutes away: 50 × 60,000 ms is 3,000,000 ms. Arrival is 180 minutes
        // away.
        val dep = System.currentTimeMillis() + 50 * 60_000L
        val arrive = System.currentTimeMillis() + 180 * 60_000L
        val trip = TripEntity(
            tripId = tripId,
            kind = "train",
            status = "highspeed_wait_check",
            trainNo = "G8359",
            fromName = "湖州东",
            toName = "杭州西",
            gate = "A3",
            platform = "8",
            coach = "02车",
            seat = "05A",
            seatType = "二等座",
            landmark = "黄色",
            depAt = dep,
            arrAt = arrive
        )
        sendTest(trip, "已下发待检票，座位 02车 05A｜二等座")
    }

    /** 航旅纵横 示例：经济舱（仅座号，无车厢）。 */
    private fun sendFlightTest() {
        val tripId = SmsParser.newId()
        // The flight departs in 120 minutes. Boarding opens at 30 minutes and closes at 85, so
        // boarding falls before departure.
        val dep = System.currentTimeMillis() + 120 * 60_000L
        val arrive = System.currentTimeMillis() + 200 * 60_000L
        val trip = TripEntity(
            tripId = tripId,
            kind = "flight",
            status = "flight_wait_checkin",
            flightNo = "MU5137",
            fromName = "杭州萧山",
            toName = "北京首都",
            gate = "B12",
            seat = "18A",
            seatType = "经济舱",
            airline = "中国东方航空",
            counter = "F12-F18",
            baggage = "7",
            depAt = dep,
            arrAt = arrive,
            // 调试：提醒点在 30 分钟后，关闭点在 85 分钟后。
            boardingStartAt = System.currentTimeMillis() + 30 * 60_000L,
            boardingEndAt = System.currentTimeMillis() + 85 * 60_000L
        )
        sendTest(trip, "已下发航班行程，座位 18A｜经济舱 登机口 B12")
    }

    /** 通用：落库 + 启动调度 + 拉起手环，并以 Toast 提示结果。 */
    private fun sendTest(trip: TripEntity, okMsg: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Saving and scheduling run on the IO dispatcher. Any exception turns into ok = false
            // instead of crashing the coroutine.
            val ok = withContext(Dispatchers.IO) {
                runCatching {        // 落库 + 启动调度
                    TripCoordinator.saveAndArm(requireContext().applicationContext, trip); true
                }.getOrDefault(false)
            }
            // Checked after returning from IO, because the view may have been destroyed while the
            // save ran.
            if (binding == null) return@launch    // IO 回主线程前若界面已销毁，不碰 binding 即安全丢弃
            if (!ok) { Toast.makeText(requireContext(), "测试失败", Toast.LENGTH_SHORT).show(); return@launch }
            Toast.makeText(requireContext(), okMsg, Toast.LENGTH_SHORT).show()
            // The watch is launched only after a successful save. The result callback is posted
            // back to the main thread, which then refreshes the list so the new trip appears.
            WearBridge.launchWatch { launched, msg ->
                main.post {     // 如实展示拉起结果
                    if (binding == null) return@post
                    Toast.makeText(requireContext(), if (launched) "已拉起手环" else "手环：$msg", Toast.LENGTH_SHORT).show()
                    refresh()
                }
            }
        }
    }

    /**
     * Clears the binding before the superclass call, so posted blocks that run later see null and
     * skip their work.
     */
    override fun onDestroyView() { binding = null; super.onDestroyView() }

}
