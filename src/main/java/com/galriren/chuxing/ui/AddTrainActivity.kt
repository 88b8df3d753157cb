/*
 * Lets the user paste a ticket SMS, parses it into a train trip and saves it off the main thread.
 * Entitlement is checked when the screen opens and again on each tap. The new trip starts at
 * highspeed_wait_check, and its departure time comes from SmsParser.depMillis.
 */
package com.galriren.chuxing.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.TripEntity
import com.galriren.chuxing.databinding.ActivityAddTrainBinding
import com.galriren.chuxing.trip.SmsParser
import com.galriren.chuxing.trip.TripCoordinator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 粘贴 12306 购票短信添加火车行程 */
class AddTrainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AccessGate.requireEntitled(this)) { finish(); return }  // 未登录/未开通不可用
        val binding = ActivityAddTrainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSave.setOnClickListener {
            if (!AccessGate.requireEntitled(this)) return@setOnClickListener  // 未登录/未开通不可提交
            val text = binding.sms.text.toString().trim()
            // Blank input stops before parsing; a null result from parse means no train number was
            // found.
            if (text.isBlank()) { toast("请粘贴 12306 购票短信"); return@setOnClickListener }
            val p = SmsParser.parse(text)
            if (p == null) { toast("未识别到车次，请检查短信内容"); return@setOnClickListener }
            // Only the parsed fields are set; every other column keeps TripEntity's default.
            val trip = TripEntity(
                tripId = SmsParser.newId(),
                kind = "train",
                status = "highspeed_wait_check",
                trainNo = p.trainNo,
                fromName = p.from,
                toName = p.to,
                coach = p.coach,
                seat = p.seat,
                seatType = p.seatType,
                depAt = SmsParser.depMillis(p),
            )
            // Disabled before the coroutine starts so a second tap cannot add the same SMS twice;
            // it is re-enabled only on failure.
            binding.btnSave.isEnabled = false
            lifecycleScope.launch {
                val ok = withContext(Dispatchers.IO) {
                    // A throw from either enrichTrain or saveAndArm counts as failure. withContext
                    // then resumes on the main thread, where the button and toast can be touched.
                    runCatching {
                        TripCoordinator.enrichTrain(trip)
                        TripCoordinator.saveAndArm(applicationContext, trip)
                    }.isSuccess
                }
                if (ok) { toast("已添加 ${p.trainNo}  ${p.from}→${p.to}"); finish() }
                else { binding.btnSave.isEnabled = true; toast("添加失败，请重试") }
            }
        }
    }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
