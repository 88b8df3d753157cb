package backend;

// Stand-in for the app's backend (the site's /index.php/api/v1 JSON API), written from the app's
// callers (net/ApiClient.kt and its users). Listens on 127.0.0.1 only; users come from users.json,
// price, announcements, updates and the train/flight timetable from data.json, both beside it.
// Billing always answers unpaid: only a test's own markPaid() call pays an order.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub {
    private static final String API = "/index.php/api/v1";

    private final HttpServer server;
    private final JSONObject data = load("data.json");
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();     // token -> username
    private final Set<String> entitled = ConcurrentHashMap.newKeySet();
    private final Map<String, String> orderUser = new ConcurrentHashMap<>();  // outTradeNo -> username
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final List<String> errorLogs = new CopyOnWriteArrayList<>();
    private final AtomicInteger seq = new AtomicInteger();
    private volatile String lastOrderNo = "";

    private BackendStub(int port) throws IOException, JSONException {
        JSONArray users = load("users.json").getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            passwords.put(u.getString("username"), u.getString("password"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return origin() + "/index.php"; }

    public void stop() { server.stop(0); }

    /** Marks the order paid and its user entitled; false for an unknown order. */
    public boolean markPaid(String outTradeNo) {
        String user = orderUser.get(outTradeNo);
        if (user == null) return false;
        paidOrders.add(outTradeNo);
        entitled.add(user);
        return true;
    }

    /** outTradeNo of the last order created, "" before any. */
    public String lastOrderNo() { return lastOrderNo; }

    /** Raw JSON bodies received on /logs/error, oldest first. */
    public List<String> errorLogs() { return errorLogs; }

    public static void main(String[] args) {
        BackendStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println(s.baseUrl());
    }

    private String origin() { return "http://127.0.0.1:" + port(); }

    private static JSONObject load(String name) throws JSONException {
        try (InputStream in = BackendStub.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        int code = 200;
        String type = "application/json; charset=utf-8";
        String out;
        if (path.startsWith("/pay/")) {
            type = "text/html; charset=utf-8";
            out = "<html><body>订单 " + path.substring(5) + " 待支付（后台替身）</body></html>";
        } else {
            try {
                JSONObject res = route(ex.getRequestMethod() + " " + path, query(ex.getRequestURI().getRawQuery()),
                        body, ex.getRequestHeaders().getFirst("Authorization"));
                if (res == null) {
                    code = 404;
                    res = fail("接口不存在");
                }
                out = res.toString();
            } catch (JSONException e) {
                code = 400;
                out = "{\"ok\":false,\"msg\":\"请求格式错误\"}";
            }
        }
        byte[] bytes = out.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject route(String key, Map<String, String> q, String body, String auth) throws JSONException {
        switch (key.replace(" " + API + "/", " /")) {
            case "POST /auth/login": {
                JSONObject b = new JSONObject(body);
                String u = b.optString("username").trim();
                if (!b.optString("password").equals(passwords.get(u))) return fail("用户名或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return ok(new JSONObject().put("token", token).put("username", u).put("entitled", entitled.contains(u)));
            }
            case "GET /user/entitlement": {
                String u = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
                if (u == null) return fail("请先登录");
                return ok(new JSONObject().put("active", entitled.contains(u)).put("price", data.getString("price")));
            }
            case "GET /pay/sku":
                return ok(new JSONObject().put("price", data.getString("price")));
            case "POST /pay/create": {
                JSONObject b = new JSONObject(body);
                String u = b.optString("username"), provider = b.optString("type", "alipay");
                if (!passwords.containsKey(u)) return fail("请先登录");
                String no = "CX" + System.currentTimeMillis() + seq.incrementAndGet();
                orderUser.put(no, u);
                lastOrderNo = no;
                return ok(new JSONObject().put("outTradeNo", no).put("payUrl", origin() + "/pay/" + no)
                        .put("money", data.getString("price")).put("provider", provider)
                        .put("providerLabel", provider.equals("wxpay") ? "微信支付" : "支付宝")
                        .put("paid", false).put("active", entitled.contains(u)));
            }
            case "GET /pay/query": {
                String no = q.getOrDefault("out_trade_no", "");
                if (!orderUser.containsKey(no)) return fail("订单不存在");
                return ok(new JSONObject().put("paid", paidOrders.contains(no)));
            }
            case "GET /announcements": {
                JSONArray all = data.getJSONArray("announcements");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) list.add(all.getJSONObject(i));
                list.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
                return ok(new JSONArray(list));
            }
            case "GET /updates/app":
                return ok(data.getJSONObject("updates").getJSONObject("app"));
            case "GET /updates/rpk":
                return ok(data.getJSONObject("updates").getJSONObject("rpk"));
            case "GET /proxy/train":
                return timetable("trains", "trainNo", q.get("trainNo"), LocalDate.now());
            case "GET /proxy/flight": {
                LocalDate day;
                try {
                    day = LocalDate.parse(q.getOrDefault("date", ""));
                } catch (RuntimeException e) {
                    day = LocalDate.now();
                }
                return timetable("flights", "flightNo", q.get("flightNo"), day);
            }
            case "POST /logs/error":
                errorLogs.add(body);
                return ok(null);
            default:
                return null;
        }
    }

    /** Entry of the named list whose number matches, with "dep"/"arr" clock times turned into depAt/arrAt on day. */
    private JSONObject timetable(String list, String field, String number, LocalDate day) throws JSONException {
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (number == null || !e.getString(field).equalsIgnoreCase(number.trim())) continue;
            JSONObject d = new JSONObject(e.toString());
            ZonedDateTime dep = ZonedDateTime.of(day, LocalTime.parse((String) d.remove("dep")), ZoneId.systemDefault());
            ZonedDateTime arr = dep.with(LocalTime.parse((String) d.remove("arr")));
            if (arr.isBefore(dep)) arr = arr.plusDays(1);
            return ok(d.put("depAt", dep.toInstant().toEpochMilli()).put("arrAt", arr.toInstant().toEpochMilli()));
        }
        return fail(list.equals("trains") ? "未找到该车次" : "未找到该航班");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(decode(part.substring(0, i)), decode(part.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ok", true).put("msg", "").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("ok", false).put("msg", msg);
    }
}
