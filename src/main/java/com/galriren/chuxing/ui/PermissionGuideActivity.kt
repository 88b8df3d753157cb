/*
 * Presents a setup screen whose buttons each send the user to a permission prompt or system
 * settings page, or start background support for the watch link. Notification and calendar
 * permissions are asked in one request, and the battery and autostart buttons open system settings
 * screens. The link button asks for confirmation, then starts the keep-alive service, opens a
 * health companion app and runs a watch launch test through WearBridge. The hide and done buttons
 * both start the keep-alive service before sending the screen to the background or closing it.
 */
package com.galriren.chuxing.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.galriren.chuxing.databinding.ActivityPermissionBinding
import com.galriren.chuxing.wear.WearBridge
import com.galriren.chuxing.wear.WearKeepAliveService

class PermissionGuideActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = ActivityPermissionBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.btnNotify.setOnClickListener {
      // One request for all: an Activity drops a second request while the first is still open.
      // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions ask calendar only.
      val cal = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
      // On API 33 and up the array holds three entries: the notification permission and then both
      // calendar permissions. Below API 33 it holds only the two calendar permissions.
      ActivityCompat.requestPermissions(this, if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.POST_NOTIFICATIONS) + cal else cal, 2)
    }
    binding.btnBattery.setOnClickListener {
      val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
      // The settings prompt opens only when the app is not yet exempt from battery optimization;
      // otherwise a toast reports that the exemption is already in place.
      if (!pm.isIgnoringBatteryOptimizations(packageName)) {
        startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
      } else {
        Toast.makeText(this, "已忽略电池优化", Toast.LENGTH_SHORT).show()
      }
    }
    binding.btnAutostart.setOnClickListener {
      val intents = listOf(
        Intent().setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
      )
      // Intents are tried in list order: the vendor autostart screen first, then the app details
      // page. startActivity throws when no activity matches, so runCatching turns that into a
      // failure and the loop moves on. If both fail, nothing is shown.
      for (i in intents) {
        if (runCatching { startActivity(i) }.isSuccess) break
      }
    }
    binding.btnLink.setOnClickListener {
      AlertDialog.Builder(this)
        .setTitle("手环无法与手机互通？")
        .setMessage(
          "请检查全部权限已开启，并保持小米运动健康已连接手环。点确定后将打开运动健康并做一次通讯测试。若迟迟不正常，一般联系客服也无法立即处理，只能等待后续更新。"
        )
        .setPositiveButton("去测试") { _, _ ->
          // 启动后台保活
          WearKeepAliveService.start(this)

          // 先拉起小米运动健康
          var opened = false
          // The first listed package that has a launch intent is opened. If neither package is
          // installed, opened stays false for the check below.
          for (pkg in listOf("com.mi.health", "com.xiaomi.wearable")) {
            val i = packageManager.getLaunchIntentForPackage(pkg)
            if (i != null) {
              startActivity(i)
              opened = true
              break
            }
          }

          // 再做一次通讯测试
          WearBridge.launchWatch { suc, msg ->
            runOnUiThread {
              // Posted through runOnUiThread so the toast is shown on the main thread, whichever
              // thread runs the launchWatch callback.
              Toast.makeText(
                this,
                if (suc) "通讯测试：已尝试拉起手环" else ("通讯测试失败：" + msg),
                Toast.LENGTH_LONG
              ).show()
            }
          }

          // Checked after the test has started, so the watch test runs even when no health app was
          // found.
          if (!opened) {
            Toast.makeText(this, "未找到小米运动健康，请先安装", Toast.LENGTH_SHORT).show()
          }
        }
        .setNegativeButton("取消", null)
        .show()
    }

    binding.btnHide.setOnClickListener {
      WearKeepAliveService.start(this)
      Toast.makeText(this, "已开启后台保活，界面将收到后台", Toast.LENGTH_SHORT).show()
      // Passing true sends the task back even when this is not its root activity, and the activity
      // stays alive rather than finishing.
      moveTaskToBack(true)
    }
    // Unlike the hide button, this one ends the activity after starting the service.
    binding.btnDone.setOnClickListener { WearKeepAliveService.start(this); finish() }
  }
}
