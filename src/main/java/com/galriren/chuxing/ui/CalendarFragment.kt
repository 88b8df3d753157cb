/*
 * Shows the user's active trips as a list of cards and refreshes it each time the screen resumes.
 * reload reads the trips off the main thread, then posts to the main looper to rebuild the card
 * list and hint from scratch. Each card opens the trip's detail screen or cancels the trip, and a
 * cancel triggers another reload shortly after. The view binding exists only between onCreateView
 * and onDestroyView, so every deferred UI step first checks that it is still set.
 */
package com.galriren.chuxing.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.databinding.FragmentCalendarBinding
import com.galriren.chuxing.trip.SeatInfer
import com.galriren.chuxing.trip.TripCoordinator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** 日历：空时提示去「出行」；列表内可取消 */
class CalendarFragment : Fragment() {
    /**
     * Non-null only while the view exists; posted callbacks test this field rather than the
     * getter, which would throw.
     */
    private var _binding: FragmentCalendarBinding? = null
    private val binding: FragmentCalendarBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        UiMotion.enter(view)
    }


    /**
     * Reloads on every resume, so trips changed on other screens, such as the detail screen, show
     * up on return.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }

    fun reload() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Any failure reading the database yields an empty list, so the user sees the "no
            // plans" hint instead of a crash.
            val trips = try {
                Db.inst.trips().active()
            } catch (_: Throwable) {
                emptyList()
            }
            Handler(Looper.getMainLooper()).post {
                // The view may have been destroyed between the query and this post; skip
                // rebuilding in that case.
                if (_binding == null) return@post
                val b = binding
                // The list is rebuilt from scratch, so repeated reloads never duplicate cards.
                b.calList.removeAllViews()
                if (trips.isEmpty()) {
                    b.calHint.text = "暂无出行计划，请到「出行」添加"
                } else {
                    b.calHint.text = "点开卡片查看详情，也可取消"
                }
                for (t in trips) {
                    // Any kind other than "train" is shown as a flight; a blank number falls back
                    // to the generic title "行程".
                    val title = if (t.kind == "train") t.trainNo else t.flightNo
                    val seatLine = if (t.kind == "train") {
                        SeatInfer.display(t.coach, t.seat, t.seatType)
                    } else {
                        "${t.seat}｜${t.seatType}"
                    }
                    b.calList.addView(
                        UiCards.tripCard(
                            requireContext(),
                            title.ifBlank { "行程" },
                            "${TripDetailActivity.statusLabel(t.status)}\n${t.fromName} → ${t.toName}\n出发 ${fmtTime(t.depAt)}  到达 ${fmtTime(t.arrAt)}\n$seatLine",
                            { TripDetailActivity.open(requireContext(), t.tripId) },
                            {
                                TripCoordinator.cancelTrip(requireContext(), t.tripId)
                                Toast.makeText(requireContext(), "已取消行程", Toast.LENGTH_SHORT).show()
                                // Refresh the list 250 ms after cancelling instead of on the same
                                // frame, unless the view is gone by then.
                                Handler(Looper.getMainLooper()).postDelayed({ if (_binding != null) reload() }, 250L)
                            },
                        ),
                    )
                }
            }
        }
    }

    /**
     * A non-positive timestamp, such as 0 for an unknown time, renders as "--" instead of a date
     * near the epoch.
     */
    private fun fmtTime(ms: Long): String =
        if (ms <= 0L) "--" else SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ms))

    override fun onDestroyView() {
        // Cleared before super so that late callbacks see null and return.
        _binding = null
        super.onDestroyView()
    }
}
