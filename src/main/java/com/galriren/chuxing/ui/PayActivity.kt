package com.galriren.chuxing.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.databinding.ActivityPayBinding
import com.galriren.chuxing.net.ApiClient
import com.galriren.chuxing.net.Session
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Creates a payment order when opened, then lets the user open the returned pay page and check
 * payment; outTradeNo and payUrl are filled from the create response and read by both buttons and
 * queryPaid.
 */
class PayActivity : AppCompatActivity() {
    /**
     * Empty until the create call returns; while it is empty, queryPaid asks the entitlement
     * endpoint instead of the order query.
     */
    private var outTradeNo = ""
    private var payUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityPayBinding.inflate(layoutInflater)
        setContentView(b.root)
        // A blank session token sends the user to login and closes this screen before any pay
        // request is made.
        if (Session.token.isBlank()) {
            startActivity(Intent(this, LoginActivity::class.java))
            Toast.makeText(this, "请先登录社区账号", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Payment type sent to the create call; "alipay" when the intent has no "type" extra.
        val type = intent.getStringExtra("type") ?: "alipay"
        b.btnOpen.setOnClickListener {
            // Only a URL starting with "http" is opened in an external viewer; before the create
            // call returns, the tap does nothing.
            if (payUrl.startsWith("http")) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
        }
        b.btnCheck.setOnClickListener { queryPaid(b) }
        lifecycleScope.launch {
            val r = ApiClient.post(
                "/api/v1/pay/create",
                JSONObject().put("type", type).put("username", Session.username),
            )
            val data = r.optJSONObject("data")
            // A missing "data" object leaves both fields empty, so the server "msg" is shown
            // instead of a price.
            outTradeNo = data?.optString("outTradeNo") ?: ""
            payUrl = data?.optString("payUrl") ?: ""
            runOnUiThread {
                // Either "paid" or "active" counts as already entitled, so the local "entitlement"
                // status is stored as "1" and the screen closes without a pay page.
                if (data != null && (data.optBoolean("paid") || data.optBoolean("active"))) {
                    lifecycleScope.launch {
                        // Launched as its own coroutine because the runOnUiThread block is not a
                        // suspend context.
                        Db.inst.status().put(ServiceStatusEntity("entitlement", "1"))
                    }
                    val free = data.optString("provider") == "free"
                    b.payHint.text = if (free) "当前为免费开通，已发放权限" else "已开通"
                    Toast.makeText(this@PayActivity, "开通成功", Toast.LENGTH_SHORT).show()
                    finish()
                    return@runOnUiThread
                }
                val money = data?.optString("money") ?: ""
                if (payUrl.startsWith("http")) {
                    // A blank money shows "¥--", and "9.90" shows "¥9.90"; a blank providerLabel
                    // falls back to the default label.
                    val amt = if (money.isBlank()) "--" else money
                    val hint = data?.optString("providerLabel").orEmpty().ifBlank { "大白云支付" }
                    b.payHint.text = "应付 ¥$amt（$hint）。打开支付页完成后点核销开通。"
                } else {
                    // Without a usable payUrl the server message is shown, or the default text if
                    // there is none.
                    b.payHint.text = r.optString("msg", "支付网关暂不可用")
                }
            }
        }
    }

    private fun queryPaid(b: ActivityPayBinding) {
        lifecycleScope.launch {
            var ok = false
            // Poll up to 4 times, 1.2 s apart, until the order is paid or the entitlement is active.
            for (attempt in 0 until 4) {
                val r = if (outTradeNo.isNotBlank()) {
                    ApiClient.get("/api/v1/pay/query", mapOf("out_trade_no" to outTradeNo))
                } else {
                    ApiClient.get("/api/v1/user/entitlement")
                }
                val d = r.optJSONObject("data")
                if ((d != null && d.optBoolean("paid")) || (d != null && d.optBoolean("active"))) {
                    ok = true
                    break
                }
                // Four failed checks add 4.8 s of waiting before the failure message.
                delay(1200)
            }
            if (ok) {
                // Stored only on success; a failure leaves the local status unchanged.
                Db.inst.status().put(ServiceStatusEntity("entitlement", "1"))
            }
            runOnUiThread {
                if (ok) {
                    Toast.makeText(this@PayActivity, "开通成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // On failure the screen stays open so the user can tap check again.
                    b.payHint.text = "尚未到账。付完后点「我已支付，核销开通」。"
                    Toast.makeText(this@PayActivity, "尚未到账，请支付后重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
