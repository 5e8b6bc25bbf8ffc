/*
 * Stand-in for the app's backend (the HTTP services its service-info config names). One small
 * server on 127.0.0.1 that serves the service-info config itself (GET /api/v2/base/serviceinfo/info,
 * every URL key mapped to http://127.0.0.1:<port>/<KEY>), the long-link config (single_ips pointing at
 * the long-link stand-in's port) and the client switches, and hands every other key to the handler
 * file of its part (UserHandlers, CommonHandlers, FinanceHandlers). Replies are the app's envelope
 * {"dm_error":0,"error_msg":"","data":...}; the session is the uid/sid pair of the Atom query params.
 * Answers come from in-memory state computed from each request.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;

import longlink.LongLinkServer;

public final class BackendServer {

    /** Path of the service-info config (ServiceInfoUrls.buildServiceInfoUrl). */
    public static final String SERVICE_INFO_PATH = "/api/v2/base/serviceinfo/info";

    /** Session code the app treats as "log in again" (SplashActivity). */
    public static final int ERROR_SESSION = 604;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One endpoint: builds the whole reply from the request. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A handler's refusal: becomes {"dm_error":code,"error_msg":message}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON reply (files, H5 pages). */
    static final class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    /** sid -> uid of each open session. */
    static final Map<String, Long> SESSIONS = new ConcurrentHashMap<>();
    /** Client switches served by XIANGYUE_USER_CLIENT_SWITCH; a test may change them. */
    public static final JsonObject SWITCHES = new JsonObject();
    /** Per-user switches served by XIANGYUE_USER_DYNAMIC_CLIENT_SWITCH besides the re-audit state; a test may set them. */
    public static final JsonObject DYNAMIC_SWITCHES = new JsonObject();

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;
    private static String linkHost = "127.0.0.1";
    private static int linkPort;
    /** The long link's HTTP backup subscription address (single_backup_uri), when the link serves one. */
    public static volatile String linkBackupUri;

    private BackendServer() {
    }

    /** The port main uses without arguments (the manifest's obmemex_* service-info URL names it). */
    public static final int DEFAULT_PORT = 18080;

    /** args: [port (default 18080; 0 = any free)] [long-link port (default the long-link stand-in's 18081)]. */
    public static void main(String[] args) throws IOException {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int lp = args.length > 1 ? Integer.parseInt(args[1]) : LongLinkServer.DEFAULT_PORT;
        start(p, lp);
        System.out.println("backend stand-in: " + baseUrl() + " (service info " + baseUrl() + SERVICE_INFO_PATH
                + ", long link 127.0.0.1:" + lp + ")");
    }

    /** Starts on 127.0.0.1:port (0 = any free port); the long-link address is left at port 0. */
    public static int start(int port) throws IOException {
        return start(port, linkPort);
    }

    /** Starts on 127.0.0.1:port with the long-link entries (single_ips) pointing at 127.0.0.1:linkPort. */
    public static synchronized int start(int port, int linkPort) throws IOException {
        if (server != null) {
            return BackendServer.port;
        }
        BackendServer.linkPort = linkPort;
        if (HANDLERS.isEmpty()) {
            register();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        BackendServer.port = server.getAddress().getPort();
        return BackendServer.port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Whether sid is a live session of uid (as the long-link stand-in checks a login). */
    public static boolean isSession(long uid, String sid) {
        return Long.valueOf(uid).equals(SESSIONS.get(sid));
    }

    public static int port() {
        return port;
    }

    /** The config URL the app is given (ServiceInfoManager.initialize: a URL without a path). */
    public static String baseUrl() {
        return port == 80 ? "http://127.0.0.1" : "http://127.0.0.1:" + port;
    }

    /** Where the long-link stand-in listens; served as single_ips by CONNECT_CONFIG_REFRESH. */
    public static void setLongLinkAddress(String host, int port) {
        linkHost = host;
        linkPort = port;
    }

    private static void register() {
        SWITCHES.addProperty("can_screen_shots", 0);
        SWITCHES.addProperty("is_show_logout", true);
        SWITCHES.addProperty("is_male_show_task", true);
        SWITCHES.addProperty("is_female_show_task", true);
        SWITCHES.addProperty("lobby_tab_name", "大厅");
        SWITCHES.addProperty("reject_recommend_interval_time", 1);
        SWITCHES.addProperty("im_tip_show_head_gap", 3);

        HANDLERS.put("SERVICE_INFO_V2", req -> serviceInfo());
        HANDLERS.put("CONNECT_CONFIG_REFRESH", BackendServer::connConfig);
        HANDLERS.put("XIANGYUE_USER_CLIENT_SWITCH", BackendServer::clientSwitch);
        HANDLERS.put("XIANGYUE_USER_DYNAMIC_CLIENT_SWITCH", BackendServer::dynamicClientSwitch);
        UserHandlers.register(HANDLERS);
        UserEditHandlers.register(HANDLERS);
        CommonHandlers.register(HANDLERS);
        FinanceHandlers.register(HANDLERS);
        VideoChatHandlers.register(HANDLERS);
        ImHandlers.register(HANDLERS);
        InfraHandlers.register(HANDLERS);
        ImBizHandlers.register(HANDLERS);
        HallHandlers.register(HANDLERS);
        UserMoreHandlers.register(HANDLERS);
        GiftHandlers.register(HANDLERS);
    }

    // ---- config ----

    /** The service-info config: every key -> its URL on this server; md5 over the list. */
    static JsonObject serviceInfo() throws Exception {
        JsonArray servers = new JsonArray();
        for (String key : ServiceKeys.KEYS) {
            JsonObject s = new JsonObject();
            s.addProperty("key", key);
            s.addProperty("url", "SERVICE_INFO_V2".equals(key) ? baseUrl() + SERVICE_INFO_PATH : baseUrl() + "/" + key);
            servers.add(s);
        }
        JsonObject data = new JsonObject();
        data.addProperty("md5", md5Hex(servers.toString().getBytes(StandardCharsets.UTF_8)));
        data.add("server", servers);
        return ok(data);
    }

    /**
     * The hosts the server resolves for the app's HTTP DNS ([{hostname, ip:[…]}], served as
     * httpdns_hostnames with httpdns_switch on); null: none, HTTP DNS off.
     */
    public static volatile JsonArray httpDnsHosts;

    /** The long-link config (app.dns.config.TimeConfig, not wrapped in data). */
    static JsonObject connConfig(Req req) {
        JsonObject c = new JsonObject();
        c.addProperty("dm_error", 0);
        c.addProperty("error_msg", "");
        JsonArray ips = new JsonArray();
        ips.add(linkHost + ":" + linkPort);
        c.add("single_ips", ips);
        c.add("link_ipv6s", new JsonArray());
        JsonArray backup = new JsonArray();
        if (linkBackupUri != null) {
            backup.add(linkBackupUri);
        }
        c.add("single_backup_uri", backup);
        c.addProperty("heartbeat_interval", 30);
        c.addProperty("uaconnect_timeout", 10);
        c.addProperty("handshake_timeout", 10);
        c.addProperty("ua_login_timeout", 10);
        c.addProperty("subscribe_timeout", 10);
        c.addProperty("httpdns_refresh_timeout", 120);
        JsonArray dnsHosts = httpDnsHosts;
        c.addProperty("httpdns_switch", dnsHosts != null);
        if (dnsHosts != null) {
            c.add("httpdns_hostnames", dnsHosts.deepCopy());
        }
        return c;
    }

    /** The client switches (CheckCanScreenShots), with the caller's own need_delete_conversation. */
    static JsonObject clientSwitch(Req req) {
        JsonObject data = SWITCHES.deepCopy();
        long uid = req.uid();
        data.addProperty("need_delete_conversation", uid != 0 && UserHandlers.takeDeleteConversation(uid) ? 1 : 0);
        JsonArray rates = new JsonArray();
        rates.add(rate("gold", FinanceHandlers.GOLD_PER_RMB));
        rates.add(rate("point", FinanceHandlers.POINT_PER_RMB));
        data.add("coin_rmb_rate", rates);
        return ok(data);
    }

    private static JsonObject rate(String coin, int perRmb) {
        JsonObject r = new JsonObject();
        r.addProperty("coin", coin);
        r.addProperty("coin_num", perRmb);
        r.addProperty("rmb", 1);
        return r;
    }

    /** DynamicClientSwitch: the caller's portrait re-audit state. */
    static JsonObject dynamicClientSwitch(Req req) throws Fail {
        JsonObject data = DYNAMIC_SWITCHES.deepCopy();
        if (!data.has("user_recommend_value")) {
            data.addProperty("user_recommend_value", UserHandlers.recommended(req.requireUid()));
        }
        if (!data.has("pair_received")) {
            data.addProperty("pair_received", UserHandlers.pairReceived(req.requireUid()));
        }
        if (!data.has("city_visible")) {
            data.addProperty("city_visible", UserHandlers.cityVisible(req.requireUid()));
        }
        data.addProperty("portrait_re_audit_status", UserHandlers.profile(req.requireUid()).get("portrait").getAsString().isEmpty() ? 1 : 0);
        return ok(data);
    }

    // ---- envelope ----

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.add("data", data);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", code);
        o.addProperty("error_msg", message);
        return o;
    }

    static String md5Hex(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String newSession(long uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(sid, uid);
        return sid;
    }

    // ---- transport ----

    private static void serve(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Req req = new Req(ex);
            Handler h = SERVICE_INFO_PATH.equals(ex.getRequestURI().getPath()) ? HANDLERS.get("SERVICE_INFO_V2")
                    : req.key.startsWith("files") ? HANDLERS.get("files") : HANDLERS.get(req.key);
            reply = h == null ? error(404, "no such key: " + req.key) : h.handle(req);
        } catch (Fail f) {
            reply = error(f.code, f.getMessage());
        } catch (Exception | LinkageError e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] out;
        String type;
        if (reply instanceof Raw) {
            out = ((Raw) reply).bytes;
            type = ((Raw) reply).contentType;
        } else {
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: its URL key, query, body (JSON, form or multipart) and session. */
    static final class Req {
        final String method;
        /** The path with its slashes removed: the service-info key (as UserSessionInterceptor reads it). */
        final String key;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final byte[] body;
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            key = path.replace("/", "").trim();
            parseParams(ex.getRequestURI().getRawQuery(), query);
            byte[] raw = readAll(ex.getRequestBody());
            // the tracker posts gzipped JSON lines as a plain byte body (no Content-Encoding)
            if (raw.length > 2 && raw[0] == (byte) 0x1f && raw[1] == (byte) 0x8b) {
                raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
            }
            body = raw;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                parseMultipart(type, raw);
            } else if (type.contains("x-www-form-urlencoded")) {
                parseParams(text, form);
            } else if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignore) {
                    json = null;
                }
            }
        }

        /** A parameter from the JSON body, the form or the query, in that order; "" when absent. */
        String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            String q = query.get(name);
            return q == null ? "" : q;
        }

        long longParam(String name) {
            try {
                return Long.parseLong(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The uid of the session named by the Atom params (uid, sid; in the query, else the body), or 0. */
        long uid() {
            boolean inQuery = query.containsKey("sid");
            Long uid = SESSIONS.get(inQuery ? query.get("sid") : param("sid"));
            if (uid == null) {
                return 0;
            }
            String claimed = inQuery ? query.getOrDefault("uid", "") : param("uid");
            return claimed.isEmpty() || claimed.equals(String.valueOf(uid)) ? uid : 0;
        }

        long requireUid() throws Fail {
            long uid = uid();
            if (uid == 0) {
                throw new Fail(ERROR_SESSION, "登录已失效，请重新登录");
            }
            return uid;
        }

        private static void parseParams(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(String type, byte[] raw) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                    break;
                }
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(raw, delim, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(raw, dataStart, data, 0, data.length);
                String name = headerValue(head, "name");
                String fileName = headerValue(head, "filename");
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    form.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerValue(String head, String attr) {
            String marker = " " + attr + "=\"";
            int i = head.indexOf(marker);
            if (i < 0) {
                marker = ";" + attr + "=\"";
                i = head.indexOf(marker);
            }
            if (i < 0) {
                return null;
            }
            int s = i + marker.length();
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
