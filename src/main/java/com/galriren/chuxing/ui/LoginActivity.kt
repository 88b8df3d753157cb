/*
 * Collects a username and password, posts them to the login endpoint, and on success stores the
 * returned token, username and entitlement flag in Session and saves them as key/value rows in the
 * status table before closing the screen. Every failure shows a message and re-enables the button,
 * including network exceptions, which are turned into an ok=false response.
 */
package com.galriren.chuxing.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.galriren.chuxing.data.Db
import com.galriren.chuxing.data.ServiceStatusEntity
import com.galriren.chuxing.databinding.ActivityLoginBinding
import com.galriren.chuxing.net.ApiClient
import com.galriren.chuxing.net.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 普通登录 -> token 写入 Session，持久化到 status */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)

        UiMotion.enter(b.root)
        b.btn.setOnClickListener {
            val u = b.user.text.toString().trim()
            val p = b.pass.text.toString()
            if (u.isEmpty() || p.isEmpty()) {
                Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show(); return@setOnClickListener
            }
            // Disabling the button blocks duplicate login requests while one is in flight, and
            // every failure path turns it back on.
            b.btn.isEnabled = false
            lifecycleScope.launch {
                val r = runCatching {
                    ApiClient.post("/api/v1/auth/login", JSONObject().put("username", u).put("password", p))
                }.getOrElse { JSONObject().put("ok", false).put("msg", it.message ?: "网络失败") }
                val data = r.optJSONObject("data")
                val token = data?.optString("token") ?: ""
                // Success needs both ok=true and a non-blank token; for example, ok=true with no
                // data object gives a token of "" and is treated as a failure.
                if (!r.optBoolean("ok") || token.isBlank()) {
                    Toast.makeText(this@LoginActivity, r.optString("msg").ifBlank { "登录失败" }, Toast.LENGTH_SHORT).show()
                    b.btn.isEnabled = true
                    return@launch
                }
                Session.token = token
                // If the server returns no username, the trimmed input is kept instead.
                Session.username = data.optString("username").ifBlank { u }
                Session.entitled = data.optBoolean("entitled")
                // The database writes run on the IO dispatcher, and entitlement is stored as "1"
                // or "0".
                withContext(Dispatchers.IO) {
                    val d = Db.inst.status()
                    d.put(ServiceStatusEntity("token", Session.token))
                    d.put(ServiceStatusEntity("username", Session.username))
                    d.put(ServiceStatusEntity("entitlement", if (Session.entitled) "1" else "0"))
                }
                Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
