/*
 * Checks, in order, that Session holds a non-blank token and then that it is entitled, before a
 * caller may go on. On the first failed check it shows a toast, opens the login screen or the
 * service tab, and returns false.
 */
package com.galriren.chuxing.ui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.galriren.chuxing.net.Session

/** 服务入口守卫：必须先登录、且必须已开通 */
object AccessGate {
    /** 已登录且已开通返回 true；否则提示并跳转登录页或开通页，返回 false */
    fun requireEntitled(activity: Activity): Boolean {
        if (Session.token.isBlank()) {
            Toast.makeText(activity, "请先登录社区账号", Toast.LENGTH_SHORT).show()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return false
        }
        if (!Session.entitled) {
            Toast.makeText(activity, "请先开通后再添加行程", Toast.LENGTH_SHORT).show()
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and hands it the
            // tab extra through onNewIntent, instead of stacking a new copy.
            activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("tab", "service")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            return false
        }
        return true
    }
}
