package com.syvovio.stubs.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.syvovio.utils.digest.SignUtil;

import com.elvalio.net.utility.Service;
import com.elvalio.net.utility.TEA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Stand-in for the app's cloud servers (user server, signed app API, device/food services, app
 * server endpoints, analytics collector...): one plain HTTP server on 127.0.0.1 with in-memory
 * state. start() also points the app's server setting (Service.setServer) at it.
 *
 * Routes are keyed by the path under the root (e.g. "appserver/time/getTime"); a key ending in
 * "/" also serves every path below it. Add actions with route (plain JSON), token (device-centre
 * calls, "token" header checked), superApp / health (URL-signed API) and user (TEA endpoint).
 */
public class CloudServer {

    /** One action: gets the call, answers a JSON object. */
    public interface Action {
        JSONObject handle(Call call) throws Exception;
    }

    /** A received request: path under the root, query parameters, headers and body. */
    public static class Call {
        public final String method, path, body;
        public final Map<String, String> query;
        final Map<String, List<String>> headers;
        /** The body as received (uploads). */
        public byte[] raw = new byte[0];

        Call(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The body as JSON ({} when empty). */
        public JSONObject json() throws Exception {
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }

    /** Reply code of the signed API for a bad signature or clock (SuperRequest re-syncs on it). */
    public static final String SIGN_ERROR = "60002";
    /** Reply code of a device-centre call whose token was not issued here. */
    public static final String TOKEN_ERROR = "3001";
    private static final long CLOCK_WINDOW_MS = 5 * 60 * 1000L;

    /** Device-centre tokens issued here (login adds one; HttpNetWork sends it as "token"). */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Events posted to the analytics collector, in arrival order. */
    public final List<Call> collected = new CopyOnWriteArrayList<>();

    /** A route's raw form: the reply body, or null for "no answer". */
    private interface Raw {
        byte[] handle(Call call) throws Exception;
    }

    /** State of the account actions (users, SMS codes sent, upgrade offer...). */
    public AccountActions account;

    private final Map<String, Raw> routes = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, Action> userActions = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    /**
     * Loopback port, chosen free at the first start and kept for the process: the app copies
     * server addresses into static fields once (MobileHelper, URLHelper...), as for a real server.
     */
    private static int port;

    /** Starts on the loopback port and points Service (all server addresses) at it. */
    public static CloudServer start() throws IOException {
        // a stopped server's kept-alive connections must not carry the next start's calls
        System.setProperty("http.keepAlive", "false");
        CloudServer s = new CloudServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = s.http.getAddress().getPort();
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.builtIns();
        s.account = AccountActions.install(s);
        LifeActions.install(s);
        DeviceActions.install(s);
        HomeActions.install(s);
        FoodActions.install(s);
        UiActions.install(s);
        ScreenActions.install(s);
        s.http.start();
        Service.setServer(s.url());
        return s;
    }

    /** Stops serving (again is a no-op): calls get connection errors from now on. */
    public void stop() {
        if (!pool.isShutdown()) {
            http.stop(0);
            pool.shutdownNow();
        }
    }

    /** Root URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A plain JSON action at the path (e.g. "appserver/ewc/beCardbySn"); a null reply is a 400. */
    public void route(String path, Action action) {
        routes.put(path, call -> {
            JSONObject reply = action.handle(call);
            return reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** A file (picture, package, APK...) served as it is. */
    public void file(String path, byte[] content, String contentType) {
        types.put(path, contentType);
        routes.put(path, call -> content);
    }

    /** A web page made from the call's query parameters; a null page is a 404. */
    public void page(String path, Function<Map<String, String>, String> html) {
        types.put(path, "text/html; charset=utf-8");
        routes.put(path, call -> {
            String page = html.apply(call.query);
            return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
        });
    }

    /** A device-centre call: answered only when its "token" header holds an issued token. */
    public void token(String path, Action action) {
        route(path, call -> tokens.contains(String.valueOf(call.header("token"))) ? action.handle(call)
                : bean(TOKEN_ERROR, "token invalid", null));
    }

    /** An action of the signed app API (Service.APP_SERVER + action). */
    public void superApp(String action, Action a) {
        signed("saserver/api/", action, a);
    }

    /** An action of the signed health recipe API. */
    public void health(String action, Action a) {
        signed("hdserver/api/", action, a);
    }

    /** An action of the user server; the call's json() is the decrypted body. */
    public void user(String action, Action a) {
        userActions.put(action, a);
    }

    /**
     * For tests: runs the main looper (where Volley and async-http deliver) until done holds;
     * fails after 10 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting on the main looper");
        }
    }

    /** A reply in ResponseBean's shape. */
    public static JSONObject bean(String code, String msg, Object data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data);
    }

    private void builtIns() {
        // a web page (MobileHelper reads the server clock from its Date header)
        file("", "<html><body>stand-in cloud</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
        // SuppServiceTime: the server clock in ms
        route("appserver/time/getTime", call -> new JSONObject().put("code", "1000").put("data", System.currentTimeMillis()));
        // MobileAgent/MobileHelper: <event>.do, AddUser.do
        route("collector/", call -> {
            collected.add(call);
            return new JSONObject().put("code", "1000");
        });
        // UerRequest: TEA text both ways, the action in the body
        routes.put("userserver/api", call -> {
            String plain = TEA.decrypt(call.body);
            if (plain == null) {
                return null;
            }
            Action a = userActions.get(new JSONObject(plain).optString("action"));
            JSONObject reply = a == null ? new JSONObject().put("code", "0x9999").put("msg", "unknown action")
                    : a.handle(new Call(call.method, call.path, call.query, call.headers, plain));
            return TEA.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
        });
    }

    /** RequestFactory.getAppUrl: sign = SignUtil("/" + prefix + action + time + token + body). */
    private void signed(String prefix, String action, Action a) {
        route(prefix + action, call -> {
            String time = String.valueOf(call.query.get("time"));
            String token = String.valueOf(call.query.get("token"));
            String text = "/" + prefix + action + time + token + (call.body.isEmpty() ? "null" : call.body);
            boolean clockOk = time.matches("\\d+") && Math.abs(Long.parseLong(time) - System.currentTimeMillis()) < CLOCK_WINDOW_MS;
            if (!clockOk || !SignUtil.signature(text, 0).equals(call.query.get("sign"))) {
                return new JSONObject().put("code", SIGN_ERROR).put("message", "sign error");
            }
            return a.handle(call);
        });
    }

    /** The route of the path, else of the nearest "dir/" above it. */
    private Raw find(String path) {
        Raw r = routes.get(path);
        for (int i = path.lastIndexOf('/'); r == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            r = routes.get(path.substring(0, i + 1));
        }
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] raw = read(ex.getRequestBody());
            Call call = new Call(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), new String(raw, StandardCharsets.UTF_8));
            call.raw = raw;
            Raw r = find(path);
            out = r == null ? null : r.handle(call);
            if (out == null) {
                status = r == null || types.containsKey(path) ? 404 : 400;
                out = new JSONObject().put("code", String.valueOf(status)).put("msg", "no answer for " + path).toString()
                        .getBytes(StandardCharsets.UTF_8);
            } else if (types.containsKey(path)) {
                type = types.get(path);
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":\"500\",\"msg\":\"" + e.toString().replace('"', '\'') + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }
}
