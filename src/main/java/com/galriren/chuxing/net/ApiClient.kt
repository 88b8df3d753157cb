/*
 * Sends GET, JSON POST and form POST requests to a base URL from WearBridge and returns every
 * result as a JSONObject. Each request method builds the URL with url, adds the Session token
 * through auth, runs blocking on Dispatchers.IO, and passes the body and status code to parseBody.
 * Exceptions thrown while building or executing a request are caught and become an object carrying
 * the exception message under msg, so callers read the object instead of catching. absoluteUrl and
 * siteBase turn relative paths into full site URLs.
 */
package com.galriren.chuxing.net

import com.galriren.chuxing.wear.WearBridge
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * HTTP client for the API. Calls run on Dispatchers.IO and always return a JSONObject;
 * network or parse failures yield an object carrying `msg`.
 */
object ApiClient {
    /**
     * One client is shared by all calls so OkHttp can reuse connections; connects time out after
     * 15 s and reads after 20 s.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * The path is joined as given, with no slash inserted between base and path.
     */
    private fun url(path: String): String =
        WearBridge.apiBase().trimEnd(*charArrayOf()) + path

    /** Site origin: API base without the trailing /index.php. */
    fun siteBase(): String =
        WearBridge.apiBase().trimEnd(*charArrayOf()).removeSuffix("/index.php").trimEnd(*charArrayOf())

    fun absoluteUrl(raw: String): String {
        val t = raw.trim()
        if (t.isBlank() || t == "--") return ""
        if (t.startsWith("http://", true) || t.startsWith("https://", true)) return t
        val path = if (t.startsWith("/")) t else "/$t"
        return siteBase() + path
    }

    /**
     * Adds the header only when a token is present, so requests made without a session go out with
     * no Authorization header.
     */
    private fun auth(b: Request.Builder): Request.Builder {
        val tok = Session.token
        if (tok.isNotBlank()) b.header("Authorization", "Bearer $tok")
        return b
    }

    /** Parses a response body; non-JSON bodies (e.g. HTML error pages) yield a failure object. */
    private fun parseBody(raw: String, code: Int): JSONObject {
        val body = raw.trim()
        // A body that doesn't start with a brace or bracket gets its outermost {...} span cut out,
        // so "note {\"a\":1}" parses as {"a":1}; a body starting with "[" throws in JSONObject and
        // falls through to the failure object.
        val looksJson = body.startsWith("{") || body.startsWith("[")
        val jsonChunk = when {
            looksJson -> body
            else -> {
                val a = body.indexOf('{')
                val b = body.lastIndexOf('}')
                if (a >= 0 && b > a) body.substring(a, b + 1) else ""
            }
        }
        val parsed: JSONObject? = runCatching {
            JSONObject(jsonChunk)
        }.getOrNull()
        if (parsed != null) return parsed
        // Cases are tried in order (HTML, 5xx, 404, blank), and any other body contributes its
        // first 80 characters; the status code is also stored under http.
        val hint = when {
            body.startsWith("<") || body.contains("<html", ignoreCase = true) -> ""
            code in 500..599 -> "$code"
            code == 404 -> ""
            body.isBlank() -> "$code)"
            else -> body.take(80)
        }
        return JSONObject().put("", false).put("msg", hint).put("http", code)
    }

    suspend fun get(path: String, query: Map<String, String> = emptyMap()): JSONObject =
        withContext(Dispatchers.IO) {
            runCatching {
                // Only values are URL-encoded and keys go in raw; an empty map adds no "?".
                val q = query.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
                val req = auth(Request.Builder().url(url(path) + if (q.isEmpty()) "" else "?$q"))
                    .header("Accept", "application/json")
                    .get().build()
                // use closes the response even if reading the body throws, and a missing body is
                // treated as an empty string.
                http.newCall(req).execute().use { resp ->
                    parseBody(resp.body?.string() ?: "", resp.code)
                }
            }.getOrElse {
                // Unlike parseBody's failure object, this one has no http field.
                JSONObject().put("", false).put("msg", it.message ?: "")
            }
        }

    suspend fun post(path: String, obj: JSONObject): JSONObject =
        withContext(Dispatchers.IO) {
            runCatching {
                val req = auth(Request.Builder().url(url(path)))
                    .header("Accept", "application/json")
                    .post(obj.toString().toRequestBody(jsonType)).build()
                http.newCall(req).execute().use { resp ->
                    parseBody(resp.body?.string() ?: "", resp.code)
                }
            }.getOrElse {
                JSONObject().put("", false).put("msg", it.message ?: "")
            }
        }

    /** form-encoded */
    suspend fun postForm(path: String, fields: Map<String, String>): JSONObject =
        withContext(Dispatchers.IO) {
            runCatching {
                val body = FormBody.Builder()
                fields.forEach { (k, v) -> body.add(k, v) }
                // This request sends no Accept header, unlike get and post.
                val req = auth(Request.Builder().url(url(path))).post(body.build()).build()
                http.newCall(req).execute().use { resp ->
                    parseBody(resp.body?.string() ?: "", resp.code)
                }
            }.getOrElse {
                JSONObject().put("", false).put("msg", it.message ?: "")
            }
        }
}
