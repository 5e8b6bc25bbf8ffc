/*
 * Stand-in for the backend's upload-token and log-fetch services: FILE_UPLOAD_TOKEN hands out one
 * PUT target per resource (under /files/, where CommonHandlers keeps what is PUT), the log-fetch
 * status query (LOG_FETCH_TASK_QUERY) answers status 1 while a test has asked the app for its logs,
 * and LOG_FETCH_TASK_RESULT records the url of the package the app uploaded. The code services'
 * rate rule (sliderCheck): past three code requests for one account within ten minutes, a request
 * must carry a passed slider check, or it is answered 640 with a request token to come back with.
 * LUBAN_RADAR_CONFIG_GET hands out the network-radar config the server holds (none: an empty, disabled one).
 * The account risk rule (accountRisk): a code or password login to an account last logged in from another device
 * (the atom's evid) is answered 633 with the account's uid, a risk session and a request token; the
 * login goes on when it comes back with that token after the risk service cleared the session
 * (the whitewash, an SMS check of the account's phone).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;
import tech.fenmeria.ikrisk.IKRisk;
import tech.fenmeria.ikrisk.verification.ext.tongdun.verifier.TongDunSlideVerifier;

public final class InfraHandlers {

    /** App names whose logs the server asks for (served as status 1 by the status query, once). */
    public static final Set<String> LOG_REQUESTS = ConcurrentHashMap.newKeySet();
    /** app name -> url of the log package the app reported. */
    public static final Map<String, String> LOG_RESULTS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final int FREE_CODE_REQUESTS = 3;
    private static final long CODE_WINDOW_MS = 10 * 60 * 1000L;
    /** account -> times of its accepted code requests. */
    private static final Map<String, List<Long>> CODE_REQUESTS = new ConcurrentHashMap<>();
    /** Request tokens handed out with a 640 answer, each good for one retry. */
    private static final Set<String> RISK_TOKENS = ConcurrentHashMap.newKeySet();
    /** Code requests let through after a passed slider check. */
    public static final AtomicLong SLIDER_PASSED = new AtomicLong();
    /** account -> device (evid) of its last login. */
    private static final Map<String, String> LAST_DEVICE = new ConcurrentHashMap<>();
    /** request token of a 633 answer -> {account, risk session}, good for one retry. */
    private static final Map<String, String[]> WHITEWASH_TOKENS = new ConcurrentHashMap<>();
    /** Logins let through after a whitewash. */
    public static final AtomicLong WHITEWASHED = new AtomicLong();
    /** The radar config (a RadarConfigModel's JSON) the server hands out; null: none. */
    public static volatile JsonObject radarConfig;

    private InfraHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("FILE_UPLOAD_TOKEN", InfraHandlers::uploadToken);
        h.put("LUBAN_RADAR_CONFIG_GET", req -> {
            JsonObject config = radarConfig;
            return BackendServer.ok(config == null ? new JsonObject() : config.deepCopy());
        });
        h.put("LOG_FETCH_TASK_QUERY", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", LOG_REQUESTS.remove(req.param("app_name")) ? 1 : 0);
            return BackendServer.ok(d);
        });
        h.put("LOG_FETCH_TASK_RESULT", req -> {
            JsonElement result = req.json == null ? null : req.json.get("result");
            String url = result != null && result.isJsonObject() && result.getAsJsonObject().has("url")
                    ? result.getAsJsonObject().get("url").getAsString() : "";
            LOG_RESULTS.put(req.param("app_name"), url);
            return BackendServer.ok(null);
        });
    }

    /** null when the code request may go on; else the 640 answer asking for the slider check. */
    static JsonObject sliderCheck(Req req, String account) {
        long now = System.currentTimeMillis();
        List<Long> times = CODE_REQUESTS.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
        times.removeIf(t -> now - t > CODE_WINDOW_MS);
        if (times.size() >= FREE_CODE_REQUESTS) {
            JsonElement info = req.json == null ? null : req.json.get("slider_check_info");
            JsonObject slider = info != null && info.isJsonObject() ? info.getAsJsonObject() : null;
            boolean passed = slider != null && slider.has("black_box") && slider.has("validate_token")
                    && RISK_TOKENS.remove(req.param("request_token"))
                    && TongDunSlideVerifier.redeem(slider.get("validate_token").getAsString());
            if (!passed) {
                String token = UUID.randomUUID().toString();
                RISK_TOKENS.add(token);
                JsonObject extra = new JsonObject();
                extra.addProperty("request_token", token);
                extra.addProperty("change_check_type", "slider");
                JsonObject o = BackendServer.error(640, "请完成滑块验证");
                o.add("extra_data", extra);
                return o;
            }
            SLIDER_PASSED.incrementAndGet();
        }
        times.add(now);
        return null;
    }

    /**
     * null when the login of the account (uid 0: none yet) may go on, its device kept as the last one;
     * else the 633 answer asking for the whitewash.
     */
    static JsonObject accountRisk(Req req, String account, long uid) {
        String device = req.param("evid");
        String last = LAST_DEVICE.get(account);
        if (uid != 0 && last != null && !last.equals(device)) {
            String retry = req.param("request_token");
            JsonElement check = req.json == null ? null : req.json.get("check_info");
            if (retry.isEmpty() && check != null && check.isJsonObject() && check.getAsJsonObject().has("request_token")) {
                // a password login comes back with the token in its check_info
                retry = check.getAsJsonObject().get("request_token").getAsString();
            }
            String[] pending = WHITEWASH_TOKENS.remove(retry);
            if (pending == null || !pending[0].equals(account) || !IKRisk.redeemWhitewash(uid, pending[1])) {
                String token = UUID.randomUUID().toString();
                String session = UUID.randomUUID().toString();
                WHITEWASH_TOKENS.put(token, new String[]{account, session});
                JsonObject risk = new JsonObject();
                risk.addProperty("phone", account.length() > 7 ? account.substring(0, 3) + "****" + account.substring(7) : account);
                risk.addProperty("encrypt_phone", account);
                risk.addProperty("event_type", 1);
                risk.addProperty("whitewash_name", "sms");
                JsonObject extra = new JsonObject();
                extra.addProperty("uid", uid);
                extra.addProperty("sid", session);
                extra.addProperty("request_token", token);
                extra.addProperty("change_check_type", "sms");
                extra.add("risk_info", risk);
                JsonObject o = BackendServer.error(633, "账号存在风险，请完成验证");
                o.add("extra_data", extra);
                return o;
            }
            WHITEWASHED.incrementAndGet();
        }
        LAST_DEVICE.put(account, device);
        return null;
    }

    /** {"resource":[{type,length,md5,task,opt}]} -> {"response":[{url,effect_url,method,headers}]}. */
    private static JsonObject uploadToken(Req req) {
        JsonObject body = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray targets = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("resource")) {
            JsonObject res = e.getAsJsonObject();
            String type = res.has("type") ? res.get("type").getAsString() : "";
            String name = "put-" + NEXT.getAndIncrement() + (type.isEmpty() ? "" : "." + type);
            JsonObject t = new JsonObject();
            t.addProperty("method", "PUT");
            t.addProperty("url", BackendServer.baseUrl() + "/files/" + name);
            t.addProperty("effect_url", BackendServer.baseUrl() + "/files/" + name);
            JsonObject headers = new JsonObject();
            JsonArray contentType = new JsonArray();
            contentType.add("application/octet-stream");
            headers.add("Content-Type", contentType);
            t.add("headers", headers);
            targets.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.add("response", targets);
        return o;
    }
}
