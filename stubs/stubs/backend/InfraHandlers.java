/*
 * Stand-in for the backend's upload-token and log-fetch services: FILE_UPLOAD_TOKEN hands out one
 * PUT target per resource (under /files/, where CommonHandlers keeps what is PUT), the log-fetch
 * status query (LOG_FETCH_TASK_QUERY) answers status 1 while a test has asked the app for its logs,
 * and LOG_FETCH_TASK_RESULT records the url of the package the app uploaded.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class InfraHandlers {

    /** App names whose logs the server asks for (served as status 1 by the status query, once). */
    public static final Set<String> LOG_REQUESTS = ConcurrentHashMap.newKeySet();
    /** app name -> url of the log package the app reported. */
    public static final Map<String, String> LOG_RESULTS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT = new AtomicLong(1);

    private InfraHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("FILE_UPLOAD_TOKEN", InfraHandlers::uploadToken);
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
