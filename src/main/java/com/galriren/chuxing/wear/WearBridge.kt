/*
 * Keeps a link between the phone app and one paired wearable through the XMS wearable SDK, and
 * routes JSON messages in both directions. start registers an SDK connection listener and calls
 * refresh. refresh takes the first connected node, then checks or requests permissions. After that
 * it registers a message listener, sends a ping, sets linkReady and posts the link listeners.
 * Incoming watch bytes are parsed as JSON and posted to the onWatch listeners. sendRaw and
 * launchWatch need the nodeId that refresh stored. The shared volatile fields also feed
 * statusText.
 */
package com.galriren.chuxing.wear

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.xiaomi.xms.wearable.BaseApi
import com.xiaomi.xms.wearable.Status
import com.xiaomi.xms.wearable.Wearable
import com.xiaomi.xms.wearable.auth.Permission
import com.xiaomi.xms.wearable.node.DataItem
import com.xiaomi.xms.wearable.node.DataQueryResult
import com.xiaomi.xms.wearable.node.Node
import com.xiaomi.xms.wearable.service.OnServiceConnectionListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object WearBridge {
    private const val TAG = "ChuxingWear"
    const val PKG = "com.galriren.chuxing"

    /**
     * Every listener callback and every completion callback in this object is posted through this
     * main-thread handler, so callers can touch UI directly.
     */
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var appCtx: Context? = null

    @Volatile var nodeId: String? = null
        private set
    @Volatile var nodeName: String? = null
        private set
    @Volatile var linkReady: Boolean = false
        private set
    @Volatile var lastError: String = ""
        private set
    @Volatile var lastWatchText: String = ""
        private set

    /**
     * Copy-on-write lists let forEach run on the main thread while other threads add listeners.
     * Nothing here removes a listener, so each one lives as long as the process.
     */
    private val listeners = CopyOnWriteArrayList<(JSONObject) -> Unit>()
    private val linkListeners = CopyOnWriteArrayList<() -> Unit>()
    /**
     * Ensures the service connection listener is registered once. It is reset only when setup
     * throws.
     */
    private val started = AtomicBoolean(false)

    fun apiBase(): String = System.getProperty("chuxing.apiBase") ?: "https://backend.example/index.php"

    fun onWatch(fn: (JSONObject) -> Unit) {
        listeners.add(fn)
    }

    fun onLinkReady(fn: () -> Unit) {
        linkListeners.add(fn)
        // A caller that registers after the link is ready still gets one posted call. It is also
        // called again on every later ready event.
        if (linkReady) main.post { fn() }
    }

    /**
     * Order decides priority. For example, with nodeId set, linkReady false and lastError
     * non-blank, the text says a device was found rather than showing the error.
     */
    fun statusText(): String = when {
        linkReady && nodeName != null -> "互联就绪 · ${nodeName}"
        linkReady -> "互联就绪"
        nodeId != null -> "已发现设备，互联未确认"
        lastError.isNotBlank() -> lastError
        else -> "互联未连接"
    }

    fun start(context: Context) {
        appCtx = context.applicationContext
        // Repeat calls skip SDK setup and only re-query nodes.
        if (!started.compareAndSet(false, true)) {
            refresh()
            return
        }
        try {
            val ctx = appCtx!!
            val serviceApi = Wearable.getServiceApi(ctx)
            serviceApi.registerServiceConnectionListener(object : OnServiceConnectionListener {
                override fun onServiceConnected() {
                    Log.i(TAG, "XMS connected")
                    refresh()
                }

                override fun onServiceDisconnected() {
                    linkReady = false
                    nodeId = null
                }
            })
            refresh()
        } catch (e: Exception) {
            lastError = e.message ?: "XMS 初始化失败"
            Log.e(TAG, lastError, e)
            // Clearing the flag lets a later start retry the whole setup.
            started.set(false)
        }
    }

    private fun refresh() {
        val ctx = appCtx ?: return
        Wearable.getNodeApi(ctx).getConnectedNodes(object : BaseApi.Callback<List<Node>> {
            override fun onSuccess(nodes: List<Node>?) {
                val list = nodes ?: emptyList()
                // A null list is treated as empty. Either way all node state is cleared and an
                // error text is set.
                if (list.isEmpty()) {
                    nodeId = null
                    nodeName = null
                    linkReady = false
                    lastError = "运动健康未连接手环"
                    return
                }
                // Only the first connected node is used. Any others are ignored.
                val node = list[0]
                // A node without an id returns early and leaves the earlier nodeId and nodeName
                // unchanged.
                val id = node.id ?: return
                nodeId = id
                nodeName = node.name ?: "穿戴设备"
                val ready: () -> Unit = {
                    registerListener(id)
                    ping()
                    linkReady = true
                    main.post { linkListeners.forEach { it() } }
                }
                // The query result is ignored. Success and failure both continue to the permission
                // step.
                Wearable.getNodeApi(ctx).query(id, DataItem.ITEM_CONNECTION, object : BaseApi.Callback<DataQueryResult> {
                    override fun onSuccess(result: DataQueryResult?) = ensurePermission(id, ready)
                    override fun onFailure(status: Status?) = ensurePermission(id, ready)
                })
            }

            override fun onFailure(status: Status?) {
                // Node state is kept on failure, so an earlier link still reads as ready.
                lastError = "查询设备失败 code=${status?.code}"
            }
        })
    }

    private fun ensurePermission(id: String, then: () -> Unit) {
        val ctx = appCtx ?: return
        val authApi = Wearable.getAuthApi(ctx)
        val perms = arrayOf(Permission.DEVICE_MANAGER, Permission.NOTIFY)
        authApi.checkPermissions(id, perms, object : BaseApi.Callback<Array<Boolean>> {
            override fun onSuccess(result: Array<Boolean>?) {
                // A null result, or any false entry, leads to a permission request instead of
                // running then directly.
                if (result != null && result.all { it }) {
                    then()
                } else {
                    authApi.requestPermission(id, perms, object : BaseApi.Callback<Array<Permission>> {
                        override fun onSuccess(r: Array<Permission>?) = then()
                        override fun onFailure(status: Status?) {
                            lastError = "权限被拒 code=${status?.code}"
                            then() // 仍尝试监听
                        }
                    })
                }
            }

            // If the check itself fails, no request is made and setup continues.
            override fun onFailure(status: Status?) = then()
        })
    }

    private fun registerListener(id: String) {
        val ctx = appCtx ?: return
        val msgApi = Wearable.getMessageApi(ctx)
        try {
            // Drops any earlier listener for this node, so repeated refreshes do not stack
            // duplicates. Any exception is ignored so that registration still runs.
            msgApi.removeListener(id) { }
        } catch (_: Exception) {
        }
        msgApi.addListener(
            id,
            { _, bs ->
                linkReady = true
                // A null payload becomes "". That fails JSON parsing and is delivered as
                // {"raw":""}.
                val text = String(bs ?: byteArrayOf(), Charsets.UTF_8)
                lastWatchText = text
                Log.i(TAG, "watch: ${text.take(200)}")
                // Text that is not JSON is wrapped under the key "raw", so listeners always
                // receive an object.
                val json = runCatching { JSONObject(text) }.getOrNull() ?: JSONObject().put("raw", text)
                main.post { listeners.forEach { it(json) } }
            },
            { }
        )
    }

    private fun ping() {
        // The ready closure sets linkReady to true right after this send starts. A failed send
        // later flips it back to false and records the error.
        sendRaw(JSONObject().put("cmd", "ping").put("ts", System.currentTimeMillis())) { ok, msg ->
            linkReady = ok
            if (!ok) lastError = msg
        }
    }

    // 已在主线程则直接执行，否则投递到主线程
    private fun onMain(block: () -> Unit) {
        // Running inline when already on the main thread means early failures call onDone
        // synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            main.post(block)
        }
    }

    /**
     * Needs the nodeId set by refresh. Without it, onDone gets false at once and nothing is sent.
     */
    fun launchWatch(onDone: ((Boolean, String) -> Unit)? = null) {
        onMain {
            try {
                val ctx = appCtx
                val id = nodeId
                if (ctx == null || id.isNullOrBlank()) {
                    onDone?.invoke(false, "无设备")
                    return@onMain
                }
                Wearable.getNodeApi(ctx).launchWearApp(id, PKG) { status ->
                    val ok = status != null && status.isSuccess
                    // A null status counts as failure, and its code shows as "null" in the
                    // message.
                    main.post { onDone?.invoke(ok, if (ok) "ok" else "launch code=${status?.code}") }
                }
            } catch (e: Exception) {
                lastError = e.message ?: "拉起手环失败"
                onDone?.invoke(false, lastError)
            }
        }
    }

    /**
     * The object is serialised to UTF-8 JSON text, the form the listener in registerListener
     * decodes.
     */
    fun sendRaw(obj: JSONObject, onDone: ((Boolean, String) -> Unit)? = null) {
        onMain {
            try {
                val ctx = appCtx
                val id = nodeId
                if (ctx == null || id.isNullOrBlank()) {
                    onDone?.invoke(false, "无设备")
                    return@onMain
                }
                val bytes = obj.toString().toByteArray(Charsets.UTF_8)
                Wearable.getMessageApi(ctx).sendMessage(id, bytes) { status ->
                    val ok = status != null && status.isSuccess
                    if (ok) {
                        // A successful send also marks the link ready and clears lastError, so
                        // statusText updates.
                        linkReady = true
                        lastError = ""
                    } else {
                        lastError = "发送失败 code=${status?.code}"
                    }
                    main.post { onDone?.invoke(ok, if (ok) "ok" else lastError) }
                }
            } catch (e: Exception) {
                // Unlike launchWatch, a thrown exception here does not update lastError.
                onDone?.invoke(false, e.message ?: "send error")
            }
        }
    }
}
