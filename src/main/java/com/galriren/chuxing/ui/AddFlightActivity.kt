/*
 * Lets an entitled user add a flight trip. The user searches for a departure airport, fills in
 * flight number, date, seat and seat type, and a TripEntity is built from these. On a background
 * thread TripCoordinator enriches and saves the trip, then the screen closes or lets the user
 * retry. The gate is checked when the screen opens and again on each save.
 */
package com.galriren.chuxing.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.databinding.ActivityAddFlightBinding
import com.galriren.chuxing.trip.Places
import com.galriren.chuxing.trip.SmsParser
import com.galriren.chuxing.trip.TripCoordinator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddFlightActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The gate runs before setContentView, so a denied user never sees the form. The gate has
        // already started another screen, so finish only drops this one.
        if (!AccessGate.requireEntitled(this)) { finish(); return }  // 未登录/未开通不可用
        val binding = ActivityAddFlightBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ArrayAdapter's clear and addAll edit the list they are given, so a copy leaves
        // Places.airports unchanged.
        val allAirports = Places.airports.toMutableList()
        val adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, allAirports) {
            // 列表已由 Places.filterAirports 选好，下拉不再按前缀二次过滤
            private val keepAll = object : Filter() {
                // Reports the current count and publishes nothing new, so the built-in filter pass
                // keeps the entries onTextChanged put in.
                override fun performFiltering(s: CharSequence?) = FilterResults().also { it.count = count }
                override fun publishResults(s: CharSequence?, r: FilterResults?) = notifyDataSetChanged()
            }
            override fun getFilter(): Filter = keepAll
        }
        binding.airportSearch.setAdapter(adapter)
        binding.airportSearch.threshold = 1
        // 获得焦点即展开下拉列表
        binding.airportSearch.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) binding.airportSearch.showDropDown() }
        // 输入关键字时实时过滤下拉列表
        binding.airportSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null text is searched as an empty query.
                val matches = Places.filterAirports(s?.toString() ?: "")
                adapter.clear(); adapter.addAll(matches); adapter.notifyDataSetChanged()
                // The list pops up only while this field is focused, so text changes made
                // elsewhere don't open it.
                if (binding.airportSearch.hasFocus()) binding.airportSearch.showDropDown()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Uses the same pattern that parseDate reads back.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis())
        binding.date.setText(today)
        binding.btnSave.setOnClickListener {
            // Checked again on each tap because Session can change while this screen stays open.
            if (!AccessGate.requireEntitled(this)) return@setOnClickListener  // 未登录/未开通不可提交
            // For example, " ca1234 " becomes "CA1234".
            val flightNo = binding.flightNo.text.toString().trim().uppercase()
            val dateText = binding.date.text.toString().trim()
            val seat = binding.seat.text.toString().trim()          // 座位号（必填）
            val seatType = binding.seatType.text.toString().trim()  // 座位类型（必填）
            if (flightNo.isBlank()) { toast("请填写航班号"); return@setOnClickListener }
            if (dateText.isBlank()) { toast("请填写出行日期"); return@setOnClickListener }
            if (seat.isBlank()) { toast("请填写座位号"); return@setOnClickListener }
            if (seatType.isBlank()) { toast("请填写座位类型"); return@setOnClickListener }

            // Any text is accepted here, not only a list entry, and is passed to the Places
            // lookups as it stands.
            val depart = binding.airportSearch.text.toString().trim()
            if (depart.isBlank()) { toast("请搜索并选择机场"); return@setOnClickListener }
            val depDate = parseDate(dateText)
            val trip = TripEntity(
                tripId = SmsParser.newId(),
                kind = "flight",
                status = "flight_wait_checkin",
                flightNo = flightNo,
                fromName = Places.nameOfAirport(depart),
                seat = seat,
                seatType = seatType,
                metro = Places.metroFor(Places.codeOfAirport(depart)),
                depAt = depDate,
                arrAt = depDate + 2 * 60 * 60 * 1000L, // 预估两小时
            )
            // Blocks double taps from saving the same flight twice; the button is enabled again
            // only on failure.
            binding.btnSave.isEnabled = false
            lifecycleScope.launch {
                val ok = withContext(Dispatchers.IO) {
                    // enrichFlight runs first on the same trip object. Any exception from either
                    // call gives false, and one from enrichFlight means saveAndArm is skipped.
                    runCatching {
                        TripCoordinator.enrichFlight(trip)
                        TripCoordinator.saveAndArm(applicationContext, trip)
                    }.isSuccess
                }
                // The code after withContext runs on lifecycleScope's main dispatcher, so toasts
                // and button changes happen on the UI thread.
                if (ok) { toast("已添加 $flightNo  $seat｜$seatType"); finish() }
                else { binding.btnSave.isEnabled = true; toast("添加失败，请重试") }
            }
        }
    }

    /**
     * Parses in the device time zone and sets the hour to 8, so a parsed day becomes 08:00 on that
     * day. The lenient parser ignores trailing text and rolls out-of-range fields over.
     */
    private fun parseDate(s: String): Long {
        return try {
            val d = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s)!!
            val cal = Calendar.getInstance(); cal.time = d
            cal.set(Calendar.HOUR_OF_DAY, 8)
            cal.timeInMillis
        } catch (e: Exception) {
            // Four hours is 14,400,000 ms, so an unreadable date still gives a departure in the
            // future.
            System.currentTimeMillis() + 4 * 60 * 60 * 1000L // 解析失败退回：4小时后
        }
    }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
