/*
 * Runs one background poll after startup that fetches the latest announcement, the user's
 * entitlement, and update info for the phone app and the band rpk. poll launches an IO coroutine
 * that calls loadAnnouncements, loadEntitlement and checkUpdates in that order, then calls onDone
 * on the main thread. Results and memory between polls live in the status table of Db, under the
 * four keys at the bottom. Dialogs are shown on the main thread and only when a live
 * AppCompatActivity was passed in; button presses in the update dialog record the prompted
 * versions through markPrompted.
 */
package com.galriren.chuxing.net

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.appcompat.app.AppCompatActivity
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.ui.SoftDialogs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 启动后联网轮询一次：公告 / 权益 / 更新。
 * - 公告：取最新一条，若本地记录的公告ID变了则弹窗（SoftDialogs.showNotice）。
 * - 权益：拉 /user/entitlement 更新 Session.entitled（未登录跳过）。
 * - 更新：打 /updates/app 与 /updates/rpk；手机版本与本机版本比较，手环版本与本地已存的"已提示版本"比较，
 *   有新版则弹统一软弹窗（SoftDialogs.showUpdate，震动+"立即更新"按钮打开下载地址）。
 */
object ServerPoller {

    /** 最新公告列表（至多一条）。 */
    @Volatile var notices: List<Notice> = emptyList()
        private set

    /**
     * 触发一次轮询。[ctx] 拿 Activity 弹窗（若非 Activity 则只写本地不弹）；[onDone] 全部结束时在主线程回调一次。
     */
    fun poll(ctx: Context, onDone: (() -> Unit)? = null) {
        // A context that is not an AppCompatActivity gives null here, so the poll still updates
        // local state but every dialog is skipped.
        val host = ctx as? AppCompatActivity
        CoroutineScope(Dispatchers.IO).launch {
            // Each step is wrapped on its own, so an error in one step still lets the later steps
            // run and onDone still fire.
            runCatching { loadAnnouncements(host) }
            runCatching { loadEntitlement() }
            runCatching { checkUpdates(host) }
            withContext(Dispatchers.Main) { onDone?.invoke() }
        }
    }

    /** 公告：整理为列表存入 [notices]；新公告（ID 不同于已读）再弹一次公告弹窗。 */
    private suspend fun loadAnnouncements(host: AppCompatActivity?) {
        // A missing or non-array "data" becomes an empty array, which leaves notices empty and
        // ends the method before any dialog.
        val data = ApiClient.get("/api/v1/announcements").optJSONArray("data") ?: JSONArray()
        val list = mutableListOf<Notice>()
        if (data.length() > 0) {
            val row = data.optJSONObject(0)
            // The ID is read with opt and toString, so numeric and string IDs both compare as
            // text; a blank ID drops the row.
            val id = row?.opt("id")?.toString().orEmpty()
            if (row != null && id.isNotBlank()) {
                list += Notice(
                    id,
                    row.optString("title"),
                    row.optString("body"),
                    row.optString("created_at"),
                )
            }
        }
        notices = list
        val newest = list.firstOrNull() ?: return
        val lastId = Db.inst.status().get(KEY_LAST_NOTICE)?.value
        if (newest.id == lastId) return
        // The ID is saved before the dialog is shown, so an announcement is offered at most once
        // even when no live activity can display it.
        Db.inst.status().put(ServiceStatusEntity(KEY_LAST_NOTICE, newest.id))
        withContext(Dispatchers.Main) {
            if (host != null && !host.isFinishing && !host.isDestroyed) {
                SoftDialogs.showNotice(host, newest.title, newest.body)
            }
        }
    }

    private suspend fun loadEntitlement() {
        if (Session.token.isBlank()) return
        val resp = ApiClient.get("/api/v1/user/entitlement")
        // 既无 ok 也无 data 时视为失败，不改动本地权益；否则以 data.active 为准。
        if (!resp.optBoolean("ok") && resp.optJSONObject("data") == null) return
        // Example: {"ok":true} with no data passes the check above and sets entitled to false;
        // {"data":{"active":true}} sets it to true even without ok.
        val entitled = resp.optJSONObject("data")?.optBoolean("active") == true
        Session.entitled = entitled
        Db.inst.status().put(ServiceStatusEntity(KEY_ENTITLED, if (entitled) "1" else "0"))
    }

    private suspend fun checkUpdates(host: AppCompatActivity?) {
        val aj = ApiClient.get("/api/v1/updates/app")
        // 服务端约定：app 版本号字段 versionName、更新说明字段 note。
        val appRow = aj.optJSONObject("data")
        val appVer = appRow?.optString("versionName")?.trim().orEmpty()
        val appUrl = appRow?.optString("url")?.trim().orEmpty()
        val appNote = appRow?.optString("note")?.trim().orEmpty()

        val rj = ApiClient.get("/api/v1/updates/rpk")
        // 同样约定：手环 rpk 版本号字段 versionName、更新说明字段 note。
        val rpkRow = rj.optJSONObject("data")
        val rpkVer = rpkRow?.optString("versionName")?.trim().orEmpty()
        val rpkUrl = rpkRow?.optString("url")?.trim().orEmpty()
        val rpkNote = rpkRow?.optString("note")?.trim().orEmpty()

        val appLocal = "1.0.16"   // 本机 App 版本
        // A blank remote version never counts as new.
        val appNew = appVer.isNotBlank() && isNewer(appVer, appLocal)
        val rpkPromptedVer = Db.inst.status().get(KEY_PROMPT_RPK)?.value.orEmpty()
        // The first band version seen with nothing stored is saved as the baseline and reported as
        // not new. Example: stored "25" with remote "26" gives true, and remote "25" gives false.
        val rpkNew = rpkVer.isNotBlank() && if (rpkPromptedVer.isNotBlank()) isNewer(rpkVer, rpkPromptedVer)
            else { Db.inst.status().put(ServiceStatusEntity(KEY_PROMPT_RPK, rpkVer)); false }

        if (!appNew && !rpkNew) return

        // 去重：同一 App 版本已在本机弹过且手环无新版时不重复弹。
        val appPromptedVer = Db.inst.status().get(KEY_PROMPT_APP)?.value.orEmpty()
        // Example: remote app 1.0.17 already prompted and no new band version returns here; if the
        // band is also new, the dialog still lists both.
        if (appNew && appVer == appPromptedVer && !rpkNew) return

        // 自适应弹窗：只列"真的可更新"的项。
        withContext(Dispatchers.Main) {
            showUpdateDialog(host, appNew, appVer, appUrl, appNote, rpkNew, rpkVer, rpkUrl, rpkNote)
        }
    }

    /** 统一风格自适应更新弹窗（SoftDialogs.showUpdate）+ 震动提醒；需在主线程调用。 */
    private fun showUpdateDialog(
        host: AppCompatActivity?,
        appNew: Boolean, appVer: String, appUrl: String, appNote: String,
        rpkNew: Boolean, rpkVer: String, rpkUrl: String, rpkNote: String,
    ) {
        val h = host ?: return
        if (h.isFinishing || h.isDestroyed) return
        vibrate(h)

        val title = when {
            appNew && rpkNew -> "有新版本可用"
            appNew -> "手机有新版本"
            else -> "手环有新版本"
        }
        // 版本概要，例如：1.0.16  →  1.0.17    ·    手环 25
        val summary = buildList {
            if (appNew) add("1.0.16  →  $appVer")
            if (rpkNew) add("手环 $rpkVer")
        }.joinToString("    ·    ")
        // 优先使用服务端的更新说明；缺省给一句通用说明。
        val notes = listOfNotNull(
            appNote.takeIf { it.isNotBlank() },
            rpkNote.takeIf { it.isNotBlank() },
        ).joinToString("\n").ifBlank { "建议尽快更新，行程提醒与手环互联会更稳定。" }

        // 下载地址：优先各自接口给的 url；缺省则落到站点的 download 页（按 kind 区分）。
        val downloadUrl = when {
            // When both are new and the app url is blank, the rpk url is used; otherwise the site
            // page is chosen, with kind=app whenever the app is new.
            appNew && appUrl.isNotBlank() -> ApiClient.absoluteUrl(appUrl)
            rpkNew && rpkUrl.isNotBlank() -> ApiClient.absoluteUrl(rpkUrl)
            else -> "${ApiClient.siteBase()}/index.php/api/v1/download?kind=${if (appNew) "app" else "rpk"}"
        }.ifBlank { "https://downloads.example" }

        // Versions are recorded only from the button callbacks, not when the dialog appears.
        SoftDialogs.showUpdate(
            ctx = h,
            title = title,
            versionLine = summary,
            body = notes,
            primaryText = "立即更新",
            secondaryText = "稍后再说",
            // 点"立即更新"同样记为"已提示该版本"：不论成败都不再弹同一版。
            // 用 ACTION_VIEW 打开下载地址；失败则静默忽略。
            onPrimary = {
                markPrompted(appNew, appVer, rpkNew, rpkVer)
                runCatching { h.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))) }
            },
            onSecondary = { markPrompted(appNew, appVer, rpkNew, rpkVer) },
        )
    }

    /** 记录"该版本已提示过"（主/次键都算提示过）。 */
    private fun markPrompted(appNew: Boolean, appVer: String, rpkNew: Boolean, rpkVer: String) {
        // The writes go to a new IO coroutine because the button callbacks run on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            if (appNew && appVer.isNotBlank()) Db.inst.status().put(ServiceStatusEntity(KEY_PROMPT_APP, appVer))
            if (rpkNew && rpkVer.isNotBlank()) Db.inst.status().put(ServiceStatusEntity(KEY_PROMPT_RPK, rpkVer))
        }
    }

    /** 弹窗时震动提醒一次（短促两响）；失败则忽略。 */
    private fun vibrate(ctx: Context) {
        runCatching {
            // API 31 (S) and later get the vibrator through VibratorManager; older versions use
            // the deprecated service, and a missing vibrator ends the block quietly.
            val vib = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (ctx.getSystemService(VibratorManager::class.java))?.defaultVibrator
            } else {
                @Suppress("DEPRECATION") ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            } ?: return@runCatching
            // A repeat index of -1 plays the pattern once.
            vib.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 180, 90, 180), -1))
        }
    }

    /** 语义化版本号比较：远端是否比本地新（支持 1.0.5 / 25 / v1.0.5 等形式）。 */
    fun isNewer(remote: String, local: String): Boolean {
        // A leading v or V is dropped, then the text is split on runs of non-digits; a run too
        // large for Int becomes 0.
        fun parts(s: String) = s.trim().removePrefix("v").removePrefix("V")
            .split(Regex("[^0-9]+")).filter { it.isNotBlank() }.map { it.toIntOrNull() ?: 0 }
        val r = parts(remote); val l = parts(local)
        // The shorter list is padded with zeros, so "1.0" and "1.0.0" compare equal. Example:
        // "v1.0.5" against "1.0.16" gives [1,0,5] and [1,0,16], and 5 < 16 returns false.
        val n = maxOf(r.size, l.size)
        for (i in 0 until n) {
            val rv = r.getOrElse(i) { 0 }; val lv = l.getOrElse(i) { 0 }
            if (rv != lv) return rv > lv
        }
        // Equal versions are not newer.
        return false
    }

    /**
     * These keys name the rows in the status table that are shared by all polls.
     */
    private const val KEY_ENTITLED = "entitlement"
    private const val KEY_LAST_NOTICE = "announcement_id"
    private const val KEY_PROMPT_APP = "app_prompt_ver"
    private const val KEY_PROMPT_RPK = "rpk_prompt_ver"
}
