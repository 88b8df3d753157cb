/*
 * Builds the "mine" tab, which handles account login and logout, a live-notification switch,
 * update and band-package downloads, and static text and links. Login state lives in Session, and
 * logout also clears it in the Db status table and pushes it to the watch through
 * WatchMessageHandler. onResume re-reads Session and TripNotifier, so changes made on other
 * screens show up when the tab returns. The binding exists only between onCreateView and
 * onDestroyView, so coroutine callbacks check it before touching views.
 */
package com.galriren.chuxing.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.R
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.databinding.FragmentMineBinding
import com.galriren.chuxing.net.ApiClient
import com.galriren.chuxing.net.Session
import com.galriren.chuxing.trip.TripNotifier
import com.galriren.chuxing.wear.WatchMessageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineFragment : Fragment() {
  private var binding: FragmentMineBinding? = null
  /**
   * Throws if read after onDestroyView has nulled binding, so code that can run late must check
   * binding first.
   */
  private val b get() = binding!!

  override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
    binding = FragmentMineBinding.inflate(i, c, false); return b.root
  }

  override fun onViewCreated(v: View, s: Bundle?) {
    UiMotion.enter(v)  // 进入动效

    b.btnLogin.setOnClickListener {
      if (Session.token.isBlank()) {
        startActivity(Intent(requireContext(), LoginActivity::class.java))
      } else {
        // 已登录：双击账号行退出
        val now = SystemClock.elapsedRealtime()
        // A second tap within 450 ms logs out. For example, taps at 1000 and 1300 ms give 300 <
        // 450, so logout runs. Resetting to 0 makes a third tap count as a new first tap.
        if (now - lastTapAt < 450) { logout(); lastTapAt = 0 }
        else { lastTapAt = now; Toast.makeText(requireContext(),"再点一次退出登录",Toast.LENGTH_SHORT).show() }
      }
    }
    b.btnLogout.setOnClickListener { logout() }

    b.btnPrivacy.setOnClickListener { openText("用户隐私协议", PRIVACY) }
    b.btnAbout.setOnClickListener { openText("关于", aboutText()) }
    b.btnSite.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://qinghe.example"))) }
    b.btnKf.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://qinghe.example"))) }
    b.btnPerm.setOnClickListener { startActivity(Intent(requireContext(), PermissionGuideActivity::class.java)) }

    b.btnLiveNotify.setOnClickListener { toggleLiveNotify() }
    b.btnProducts.setOnClickListener { showProducts() }
    b.btnQq.setOnClickListener {
      startActivity(Intent(Intent.ACTION_VIEW,
        Uri.parse(WatchMessageHandler.QQ_GROUP)))
    }
    b.btnUpdate.setOnClickListener {
      viewLifecycleOwner.lifecycleScope.launch {
        // Any failure gives no data here and is shown as a failed check with the server's message.
        val res = runCatching { ApiClient.get("/api/v1/updates/app") }.getOrNull()
        val data = res?.optJSONObject("data")
        // Trim drops the trailing space when the response has no msg.
        if (data == null) { Toast.makeText(requireContext(), "检查更新失败 ${res?.optString("msg").orEmpty()}".trim(), Toast.LENGTH_SHORT).show(); return@launch }
        val ver = data.optString("versionName")
        var url = data.optString("url")
        // The download link may arrive under "url" or "download", and "url" is tried first.
        if (url.isBlank()) url = data.optString("download")
        // The server may send a relative path, so it is resolved against the API base before being
        // opened.
        val full = ApiClient.absoluteUrl(url)
        if (full.isNotBlank()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(full)))
        else Toast.makeText(requireContext(), "服务端版本 $ver（暂无下载地址）", Toast.LENGTH_SHORT).show()
      }
    }
    b.btnRpk.setOnClickListener {
      viewLifecycleOwner.lifecycleScope.launch {
        // Unlike the app check, a failed request does not stop here: every field falls back to
        // empty and the fallback chain below still runs.
        val res = runCatching { ApiClient.get("/api/v1/updates/rpk") }.getOrNull()
        val data = res?.optJSONObject("data")
        val ver = data?.optString("versionName") ?: ""
        var url = ApiClient.absoluteUrl(data?.optString("url") ?: "")
        if (url.isBlank()) url = ApiClient.absoluteUrl(data?.optString("download") ?: "")
        // The last resort is the site's generic download endpoint for the rpk kind.
        if (url.isBlank()) url = ApiClient.siteBase() + "/index.php/api/v1/download?kind=rpk"
        if (url.isNotBlank()) {
          Toast.makeText(requireContext(), "正在打开手环包 $ver", Toast.LENGTH_SHORT).show()
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else Toast.makeText(requireContext(), "未找到手环包，请确认后台已上传 RPK", Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * Rebinding here catches logins completed in LoginActivity and toggles changed while away.
   */
  override fun onResume() { super.onResume(); bindAccount(); bindLiveNotify() }

  // ---- 实时通知开关 ----
  private fun bindLiveNotify() {
    // Guards against being called when the view is gone.
    if (binding == null) return
    val on = TripNotifier.isEnabled(requireContext())
    b.liveNotifyState.text = if (on) "已开启" else "已关闭"
    b.liveNotifyState.setTextColor(
      ContextCompat.getColor(requireContext(), if (on) R.color.text else R.color.muted))
  }

  private fun toggleLiveNotify() {
    val ctx = requireContext()
    // Turning off takes effect at once, but turning on first needs the user to confirm in the
    // dialog.
    if (TripNotifier.isEnabled(ctx)) {
      TripNotifier.setEnabled(ctx, false)
      bindLiveNotify()
      Toast.makeText(ctx, "已关闭实时通知", Toast.LENGTH_SHORT).show()
    } else {
      AlertDialog.Builder(ctx)
        .setTitle("开启实时通知")
        .setMessage("开启后，检票、登机、值机等关键节点会推送到手机通知栏。\n\n请到「小米运动健康」→ 设备 → 应用消息通知 → 出行小助手，将接收消息设为「所有」。")
        .setPositiveButton("去设置") {_, _ ->
          if (Build.VERSION.SDK_INT >= 33) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33. Enabling continues
            // below without waiting for the grant result.
            ActivityCompat.requestPermissions(requireActivity(),
              arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 100)
          }
          TripNotifier.setEnabled(ctx, true)
          bindLiveNotify()
          openMiHealth()
          Toast.makeText(ctx, "实时通知已开启", Toast.LENGTH_SHORT).show()
        }
        .setNegativeButton("取消", null)
        .show()
    }
  }

  private fun openMiHealth() {
    // Package names are tried in order, and the first one with a launch intent is started.
    val pkgs = listOf("com.mi.health", "com.xiaomi.wearable")
    for (p in pkgs) {
      val launchIntent = requireContext().packageManager.getLaunchIntentForPackage(p)
      if (launchIntent != null) { startActivity(launchIntent); return }
    }
    Toast.makeText(requireContext(), "未找到小米运动健康，请先安装", Toast.LENGTH_SHORT).show()
  }

  private fun bindAccount() {
    val logged = Session.token.isNotBlank()
    // Falls back to a generic label when the token exists but no username was stored.
    val name = Session.username.ifBlank { "已登录" }
    if (logged) {
      // The logged-in branch shows the logout row and hides the login arrow, and the other branch
      // does the reverse.
      b.accountHint.text = "当前账号  $name（双击账号可退出）"
      b.loginLabel.text = "社区账号  $name"
      b.loginArrow.visibility = View.GONE
      b.logoutDivider.visibility = View.VISIBLE
      b.btnLogout.visibility = View.VISIBLE
    } else {
      b.accountHint.text = "青禾软件 · 出行小助手"
      b.loginLabel.text = "社区账号登录"
      b.loginArrow.visibility = View.VISIBLE
      b.logoutDivider.visibility = View.GONE
      b.btnLogout.visibility = View.GONE
    }
  }

  private fun logout() {
    // In-memory session is cleared synchronously, so bindAccount sees the logged-out state even
    // before the database writes finish.
    Session.token = ""; Session.username = ""; Session.entitled = false
    viewLifecycleOwner.lifecycleScope.launch {
      // 清除本地保存的登录与开通状态
      withContext(Dispatchers.IO) {
        // The three persisted keys are overwritten rather than deleted. Entitlement is stored as
        // "0", and the writes run on the IO dispatcher.
        Db.inst.status().put(ServiceStatusEntity("token", ""))
        Db.inst.status().put(ServiceStatusEntity("username", ""))
        Db.inst.status().put(ServiceStatusEntity("entitlement", "0"))
      }
      WatchMessageHandler.pushSession()  // 退出后手表侧登录/开通信息随即刷新
      if (binding == null) return@launch  // 视图已销毁时不再访问 binding
      bindAccount()
      Toast.makeText(requireContext(), "已退出登录", Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Each item shows a toast naming the product and then opens the website, whichever item is
   * picked.
   */
  private fun showProducts() {
    val items = arrayOf("Qh 微信", "Qh QQ", "Qh 摔倒检测…")
    AlertDialog.Builder(requireContext()).setTitle("更多产品")
      .setItems(items) {_, i -> Toast.makeText(requireContext(), "请到官网下载：${items[i]}", Toast.LENGTH_SHORT).show(); startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://qinghe.example"))) }
      .setNegativeButton("取消", null).show()
  }

  /**
   * The version shown is fixed text and is not read from the package.
   */
  private fun aboutText() = buildString {
    appendLine("出行小助手").appendLine("Created By 青禾软件")
    appendLine("版本 1.0.16 (17)")
    appendLine()
    appendLine("产品定位").appendLine("把高铁与航班关键节点推送到小米 / Redmi 手表与手环。手机负责联网、解析与定时；手表只负责展示与回传。")
    appendLine()
    appendLine("能力概览")
    appendLine("· 12306 短信解析与检票 / 到站提醒")
    appendLine("· 航旅航班节点与行李提醒")
    appendLine("· 社区账号登录与开通")
    appendLine("· 官方互联推送，添加行程后同步离线日程到手表")
    appendLine()
    appendLine("安全说明").appendLine("本安装包经青禾安全加固处理。信息仅供参考，现场以官方广播为准。")
    appendLine()
    appendLine("官网 https://qinghe.example").appendLine("签名：青禾软件")
  }

  /**
   * SimpleTextActivity receives the text through the "title" and "body" extras.
   */
  private fun openText(title: String, body: String) {
    startActivity(Intent(requireContext(), SimpleTextActivity::class.java)
      .putExtra("title", title).putExtra("body", body))
  }
  /**
   * Elapsed-realtime of the last unconfirmed account-row tap, or 0 when none is pending.
   */
  private var lastTapAt = 0L

  /**
   * The binding is released before super so the view tree is not kept alive after destruction.
   */
  override fun onDestroyView() { binding = null; super.onDestroyView() }

  companion object {
    /**
     * A raw string keeps the agreement's line breaks as written, and it is shown through openText.
     */
    private const val PRIVACY =
"""欢迎使用「出行小助手」（青禾软件）。

一、我们如何使用信息
1. 仅处理您主动粘贴的购票短信、自行填写的航班与机场信息，用于行程提醒与手表展示。
2. 行程主要保存在本机；登录、开通、公告可能同步至青禾服务器。
3. 手表端不主动联网；提醒由手机通过官方互联通道下发。

二、重要声明（请仔细阅读）
行程中的检票口、登机口、站台、座位、正晚点、行李转盘等信息仅供参考。数据可能来自短信解析、您的手动输入或第三方公开接口，存在延迟、缺失或错误可能。请以车站/机场现场广播、官方 App（12306、航旅纵横等）及工作人员指引为准。因信息有误、延误、漏乘、错过登机等造成的损失，本应用及青禾软件不承担责任。

三、权限说明
通知、日历、电池优化、自启动等权限用于准时提醒与拉起手表。您可随时在系统设置中关闭。

四、您的权利
可随时结束行程、退出登录并卸载应用。继续使用即表示您已阅读并同意本协议。

出品：青禾软件"""
  }
}
