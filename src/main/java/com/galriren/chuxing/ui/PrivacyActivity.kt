/*
 * Gates entry to MainActivity behind a consent screen. Consent is kept as a boolean flag in the
 * "chuxing_prefs" preferences and checked on creation; when the flag is set, the screen is
 * skipped. Agreeing writes the flag, records a status row in the database and moves on without
 * waiting for the write. Back presses only show a reminder toast.
 */
package com.galriren.chuxing.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.databinding.ActivityPrivacyBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrivacyActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // 已同意过隐私协议则直接进入主界面
    if (runCatching { getSharedPreferences("chuxing_prefs", android.content.Context.MODE_PRIVATE).getBoolean("privacy_ok", false) }.getOrDefault(false)) {
      // Reached only when the flag reads true. A read error falls back to false through
      // getOrDefault, so the consent screen is shown.
      goMain(); return
    }
    val binding = ActivityPrivacyBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.body.text = PRIVACY_FULL
    binding.btnAgree.setOnClickListener {
      getSharedPreferences("chuxing_prefs", android.content.Context.MODE_PRIVATE).edit().putBoolean("privacy_ok", true).apply()
      // The database write is fire-and-forget: the scope is not tied to this activity, and
      // runCatching swallows errors. Only the preference flag decides skipping on the next launch.
      CoroutineScope(Dispatchers.IO).launch {
        runCatching { Db.inst.status().put(ServiceStatusEntity("privacy_ok", "1")) }
      }
      goMain()
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    Toast.makeText(this, "请先阅读并同意隐私协议", Toast.LENGTH_SHORT).show()
  }

  /**
   * finish() removes this screen, so pressing back on the main screen does not return here.
   */
  private fun goMain() { startActivity(Intent(this, MainActivity::class.java)); overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); finish() }

  companion object {
    const val PRIVACY_FULL = """欢迎使用「出行小助手」（远航软件工作室）。

一、我们如何使用信息
1. 仅处理您主动粘贴的购票短信、自行填写的航班与机场信息，用于行程提醒与手表展示。
2. 行程主要保存在本机；登录、开通、公告可能同步至远航服务器。
3. 手表端不主动联网；提醒由手机通过官方互联通道下发。

二、重要声明（请仔细阅读）
行程中的检票口、登机口、站台、座位、正晚点、行李转盘等信息仅供参考。数据可能来自短信解析、您的手动输入或第三方公开接口，存在延迟、缺失或错误可能。请以车站/机场现场广播、官方 App（12306、航旅纵横等）及工作人员指引为准。因信息有误、延误、漏乘、错过登机等造成的损失，本应用及远航软件工作室不承担责任。

三、权限说明
通知、日历、电池优化、自启动等权限用于准时提醒与拉起手表。您可随时在系统设置中关闭。

四、您的权利
可随时结束行程、退出登录并卸载应用。继续使用即表示您已阅读并同意本协议。

出品：远航软件工作室"""
  }
}
