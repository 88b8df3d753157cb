/*
 * Shows one stored trip. The activity reads a trip id from its launching intent, loads that trip
 * from the database in a lifecycle coroutine, and fills a title, a status line and a multi-line
 * body. `statusLabel` turns a status code into display text. `detailText` builds the body as one
 * "label  value" line per non-empty field, choosing train or flight fields by the trip's kind.
 * `open` writes the id into the same intent extra that `onCreate` reads, and the cancel button
 * passes the id to `TripCoordinator` and closes the screen.
 */
package com.galriren.chuxing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.databinding.ActivityTripDetailBinding
import com.galriren.chuxing.trip.SeatInfer
import com.galriren.chuxing.trip.TripCoordinator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class TripDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityTripDetailBinding.inflate(layoutInflater)
        setContentView(b.root)

        // `orEmpty` turns a missing extra into an empty string, so a missing id and a blank id
        // both close the screen at once.
        val tripId = intent.getStringExtra(EXTRA_ID).orEmpty()
        if (tripId.isBlank()) {
            finish()
            return
        }

        lifecycleScope.launch {
            // `runCatching` turns a query failure into null, so a failed lookup and a missing row
            // both show the not-found toast and finish.
            val item = runCatching { Db.inst.trips().byId(tripId) }.getOrNull()
            if (item == null) {
                Toast.makeText(this@TripDetailActivity, "行程不存在", Toast.LENGTH_SHORT).show()
                finish()
                return@launch
            }

            // Any kind other than "train" is read as a flight. If the chosen number is blank, the
            // title falls back to a generic label.
            val number = if (item.kind == "train") item.trainNo else item.flightNo
            val title = number.ifBlank { "行程" }
            b.title.text = title
            b.sub.text = statusLabel(item.status)
            b.body.text = detailText(item)

            // The listener is attached only after the trip has loaded, so `item` always exists
            // when it runs. It passes the application context rather than the activity, which
            // finishes right after the call.
            b.btnCancel.setOnClickListener {
                TripCoordinator.cancelTrip(applicationContext, item.tripId)
                Toast.makeText(this@TripDetailActivity, "已取消行程", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    companion object {
        private const val EXTRA_ID = "tripId"

        fun open(ctx: Context, tripId: String) {
            ctx.startActivity(
                Intent(ctx, TripDetailActivity::class.java).putExtra(EXTRA_ID, tripId)
            )
        }

        /**
         * Known codes map to fixed labels. An unknown non-blank code is shown as its raw string,
         * and a blank code gives the generic label.
         */
        fun statusLabel(status: String): String = when (status) {
            "highspeed_today" -> "今日行程"
            "highspeed_wait_check" -> "待检票"
            "highspeed_checking" -> "检票中"
            "highspeed_check_ending" -> "检票即将结束"
            "highspeed_onboard" -> "行程中"
            "highspeed_alight_alert" -> "请下车"
            "highspeed_arrived" -> "请出站"
            "flight_wait_checkin" -> "待值机"
            "flight_wait_depart" -> "待起飞"
            "flight_boarding_soon" -> "即将登机"
            "flight_boarding" -> "正在登机"
            "flight_boarding_ending" -> "登机即将结束"
            "flight_in_air" -> "飞行中"
            "flight_landing_soon" -> "即将降落"
            "flight_landed_metro" -> "已降落"
            "flight_baggage" -> "待取行李"
            else -> if (status.isBlank()) "行程" else status
        }

        /**
         * Lines follow a fixed order: kind, status, the kind-specific fields, then times and
         * metro. Blank or "--" values leave no line, so a train with a blank platform has no
         * platform row. The lines are joined with newlines and carry no trailing newline.
         */
        fun detailText(t: TripEntity): String {
            val lines = mutableListOf<String>()
            // Skips empty values and the "--" placeholder.
            fun add(k: String, v: String) {
                if (v.isNotBlank() && v != "--") lines.add("$k  $v")
            }

            add("类型", if (t.kind == "train") "铁路" else "航班")
            add("状态", statusLabel(t.status))

            if (t.kind == "train") {
                add("车次", t.trainNo)
                add("出发", t.fromName)
                add("到达", t.toName)
                add("检票口", t.gate)
                add("地标", t.landmark)
                add("站台", t.platform)
                // The `SeatInfer.display` result goes through the same blank and "--" filter as
                // every other value.
                add("座位", SeatInfer.display(t.coach, t.seat, t.seatType))
            } else {
                add("航班", t.flightNo)
                add("航司", t.airline)
                add("出发", t.fromName)
                add("到达", t.toName)
                add("值机柜台", t.counter)
                add("登机口", t.gate)
                // Seat and seat type are joined only when non-blank. For example, "12A" with a
                // blank type gives "12A", and two blanks give an empty string that `add` drops.
                add("座位", listOf(t.seat, t.seatType).filter { it.isNotBlank() }.joinToString("｜"))
                add("行李转盘", t.baggage)
                add("正晚点", t.delayStatus)
                add("飞行时长", t.duration)
            }

            add("出发时间", fmt(t.depAt))
            add("到达时间", fmt(t.arrAt))
            add("地铁", t.metro)
            return lines.joinToString("\n")
        }

        /**
         * Zero or negative timestamps return an empty string, so `add` skips them. Other values
         * are formatted in the device's default time zone with a new formatter on each call.
         */
        private fun fmt(ms: Long): String {
            if (ms <= 0) return ""
            return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(ms))
        }
    }
}
