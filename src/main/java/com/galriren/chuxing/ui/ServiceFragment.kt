/*
 * Shows whether the user has the travel service, the current price and the newest notice, and
 * starts payment. On each resume it starts a notice poll and, in a coroutine tied to the view,
 * fetches the SKU and entitlement from the server. If the entitlement call fails or is not ok, it
 * falls back to a stored status row or the session flag. It writes the result to Session.entitled,
 * which the pay button then reads. The binding exists only between onCreateView and onDestroyView,
 * so async code checks _b before touching views.
 */
package com.galriren.chuxing.ui

import android.content.Intent
import android.os.Bundle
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
import com.galriren.chuxing.databinding.FragmentServiceBinding
import com.galriren.chuxing.net.ApiClient
import com.galriren.chuxing.net.ServerPoller
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.wear.WatchMessageHandler
import kotlinx.coroutines.launch

/** 服务 Tab：开通状态 + 支付入口 + 后台公告摘要 */
class ServiceFragment : Fragment() {
    /**
     * Cleared in onDestroyView; reading b while it is null throws.
     */
    private var _b: FragmentServiceBinding? = null
    private val b get() = _b!!

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentServiceBinding.inflate(i, c, false); return b.root
    }

    override fun onResume() {
        super.onResume()
        val host = requireActivity()
        // The poll callback can arrive after the view is destroyed, hence the _b check.
        ServerPoller.poll(host) { if (_b != null) renderNotices() }
        viewLifecycleOwner.lifecycleScope.launch {
            val dao = Db.inst.status()
            val cache = dao.get("entitlement")
            val sku = runCatching { ApiClient.get("/api/v1/pay/sku") }.getOrNull()
            val ent = runCatching { ApiClient.get("/api/v1/user/entitlement") }.getOrNull()
            // The server answer counts only when ok is true; if the call fails, ent is null and a
            // cached value of "1" still gives active true.
            val active = if (ent?.optBoolean("ok") == true) ent.optJSONObject("data")?.optBoolean("active") == true
                         else cache?.value == "1" || Session.entitled
            Session.entitled = active
            // optString yields "" rather than null for a missing key, so the entitlement price is
            // used only when the SKU data object is absent.
            val price = sku?.optJSONObject("data")?.optString("price")
                ?: ent?.optJSONObject("data")?.optString("price") ?: ""
            // The view may have been destroyed while the network calls were suspended.
            if (_b == null) return@launch
            b.entitlementText.text = if (active) "已开通出行服务" else "当前未开通，开通后可添加行程"
            if (price.isNotBlank()) {
                // "0" or "0.00" parse to 0.0 and read as free; a non-numeric price such as "abc"
                // shows as "¥abc".
                val label = if (price.toDoubleOrNull() == 0.0) "免费开通" else "¥" + price
                b.priceHint.text = "当前开通价 $label（后台可改）"
                b.btnPay.text = if (active) "已开通" else "立即开通 $label"
            } else if (active) b.btnPay.text = "已开通"
            b.btnPay.isEnabled = !active
            b.btnPay.alpha = if (active) 0.45f else 1f
            // Runs after Session.entitled is updated, so the pushed session carries the new state.
            WatchMessageHandler.pushSession()
            renderNotices()
        }
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        UiMotion.enter(v)
        b.btnPay.setOnClickListener {
        if (!b.btnPay.isEnabled) return@setOnClickListener
        // Login comes first; the entitled check relies on the value set by the last onResume.
        if (Session.token.isBlank()) { startActivity(Intent(requireContext(), LoginActivity::class.java)); return@setOnClickListener }
        if (Session.entitled) { Toast.makeText(requireContext(),"已开通，无需重复购买",Toast.LENGTH_SHORT).show(); return@setOnClickListener }
        // Alipay is used unless the WeChat option is checked.
        val type = if (b.payWx.isChecked) "wxpay" else "alipay"
        startActivity(Intent(requireContext(), PayActivity::class.java).putExtra("type", type))
        }
    }

    private fun renderNotices() {
        if (_b == null) return
        b.noticeList.removeAllViews()
        // Only the first notice is shown.
        val latest = ServerPoller.notices.firstOrNull()
        if (latest == null) {
            b.noticeList.addView(TextView(requireContext()).apply {
                text = "暂无公告"
                setTextColor(ContextCompat.getColor(requireContext(), R.color.muted))
                textSize = 13f
            })
            return
        }
        b.noticeList.addView(
            UiCards.tripCard(
                requireContext(),
                latest.title.ifBlank { "最新公告" },
                latest.body.ifBlank { latest.time },
            )
        )
    }

    override fun onDestroyView() { _b = null; super.onDestroyView() }
}
