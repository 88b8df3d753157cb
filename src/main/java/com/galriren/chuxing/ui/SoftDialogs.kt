/*
 * Builds one dialog style from DialogUpdateBinding for both update prompts and notices. showNotice
 * calls showUpdate with a blank version line and the secondary button hidden, so notices get a
 * single button.
 */
package com.galriren.chuxing.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galriren.chuxing.databinding.DialogUpdateBinding

/** 公告 / 更新弹窗 */
object SoftDialogs {

    /**
     * 单一通用弹窗：提醒/更新/公告共用同一套样式，只是文案不同。
     * @param showSecondary false=仅主按钮（公告/提醒）；true=主+次（更新：立即更新/稍后再说）
     */
    fun showUpdate(
        ctx: Context, title: String, versionLine: String, body: String,
        primaryText: String = "立即更新", secondaryText: String = "稍后再说",
        showSecondary: Boolean = true, onPrimary: () -> Unit, onSecondary: () -> Unit = {},
    ): Dialog {
        val dlg = Dialog(ctx)
        // Android requires this before setContentView.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val b = DialogUpdateBinding.inflate(LayoutInflater.from(ctx))
        dlg.setContentView(b.root)
        dlg.setCancelable(true)
        dlg.window?.apply {
            // Transparent so that only the inflated layout's own background is drawn.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.62f)
        }
        b.dlgEyebrow.text = if (showSecondary) "UPDATE" else "NOTICE"
        b.dlgTitle.text = title
        // showNotice passes a blank version line, so notices always hide this row.
        if (versionLine.isBlank()) b.dlgVersion.visibility = View.GONE
        else { b.dlgVersion.visibility = View.VISIBLE; b.dlgVersion.text = versionLine }
        // The update-style fallback text also appears on notices with a blank body, because
        // showNotice passes the body through.
        b.dlgBody.text = body.ifBlank { "建议尽快更新，以获得更稳定的行程提醒体验。" }
        b.dlgPrimary.text = primaryText
        b.dlgSecondary.text = secondaryText
        b.dlgSecondary.visibility = if (showSecondary) View.VISIBLE else View.GONE
        // Both buttons close the dialog before running their callback; closing it with back runs
        // neither callback.
        b.dlgPrimary.setOnClickListener { dlg.dismiss(); onPrimary() }
        b.dlgSecondary.setOnClickListener { dlg.dismiss(); onSecondary() }
        dlg.show()
        // Returned so the caller can dismiss the dialog itself.
        return dlg
    }

    /** 提醒/公告弹窗：与更新弹窗同一套，只有一个按钮（无次按钮），纯信息展示。 */
    fun showNotice(ctx: Context, title: String, body: String) {
        showUpdate(
            ctx,
            if (title.isBlank()) "公告" else title,
            "", body,
            primaryText = "知道了", showSecondary = false, onPrimary = {}
        )
    }
}
