/*
 * Stand-in for the backend's common services: file upload (IMAGE_UPLOAD, IMAGE_UPLOAD_IM,
 * MEDIA_UPLOAD; the file is kept in memory and served back under /files/<name>), the tracker's log
 * upload (CLIENT_LOG_UPLOAD, gzipped JSON lines), push-token registration, key/value texts, the app
 * update check against a release a test publishes, the H5 pages the app opens in its web view and the
 * caller's invite link shared from them (XIANGYUE_SHARE_LINK).
 */
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Raw;
import stubs.backend.BackendServer.Req;

public final class CommonHandlers {

    /** Keys whose URL is a web page opened by the app's web view. */
    static final String[] H5_KEYS = {"XIANGYI_ABOUT_US_PRIVACY", "XIANGYI_ABOUT_US_RECHARGE", "XIANGYI_ABOUT_US_USER",
            "XIANGYUE_ABOUT_US_FORBID_RULE_H5", "XIANGYUE_ABOUT_US_GREEN_H5", "XIANGYUE_CHAT_SETTING_DESC",
            "XIANGYUE_GOLD_DETAIL_H5", "XIANGYUE_H5_ABOUTUS", "XIANGYUE_H5_INVITE_INCOME_DETAIL",
            "XIANGYUE_H5_USER_FEEDBACK_INFO_PAGE", "XIANGYUE_H5_USER_INVITE_INFO_PAGE",
            "XIANGYUE_H5_USER_INVITE_INFO_PAGE_YUANYUAN", "XIANGYUE_HELP_FEEDBACK"};

    /** Uploaded files by name. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> FILE_TYPES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_FILE = new AtomicLong(1);
    /** Tracker events received by CLIENT_LOG_UPLOAD, one JSON object each. */
    public static final List<JsonObject> LOG_EVENTS = new CopyOnWriteArrayList<>();
    /** uid -> push token registered by PUSH_REGISTER_URL / PUSH_DEVICE_REGISTER_URL. */
    public static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    /** Texts served by XIANGYUE_USER_KEY_VAL_CONFIG (text_key -> value). */
    public static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    private static volatile JsonObject release;

    private CommonHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("IMAGE_UPLOAD", CommonHandlers::upload);
        h.put("IMAGE_UPLOAD_IM", CommonHandlers::upload);
        h.put("MEDIA_UPLOAD", CommonHandlers::upload);
        h.put("files", CommonHandlers::file);
        h.put("CLIENT_LOG_UPLOAD", CommonHandlers::logUpload);
        h.put("PUSH_REGISTER_URL", CommonHandlers::pushRegister);
        h.put("PUSH_DEVICE_REGISTER_URL", CommonHandlers::pushRegister);
        h.put("XIANGYUE_USER_KEY_VAL_CONFIG", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("key", req.param("text_key"));
            d.addProperty("value", TEXTS.getOrDefault(req.param("text_key"), ""));
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_APP_UPDATE_CHECK", CommonHandlers::updateCheck);
        h.put("XIANGYUE_SHARE_LINK", CommonHandlers::shareLink);
        for (String key : H5_KEYS) {
            h.put(key, CommonHandlers::page);
        }
    }

    /** The caller's invite link (the invite page with the caller as inviter) and the texts shared with it. */
    private static JsonObject shareLink(Req req) throws Fail {
        long uid = req.requireUid();
        String link = BackendServer.baseUrl() + "/XIANGYUE_H5_USER_INVITE_INFO_PAGE?inviter=" + uid;
        JsonObject d = new JsonObject();
        d.addProperty("link", link);
        d.addProperty("desc", "邀请你加入");
        d.addProperty("sub_desc", "用户" + uid + "邀请你");
        d.addProperty("copy_desc", "用户" + uid + "邀请你加入：" + link);
        return BackendServer.ok(d);
    }

    /** Publishes a release for XIANGYUE_APP_UPDATE_CHECK: mode 1 forced, 2 once a day. */
    public static void publishRelease(String version, int mode, byte[] apk) throws Exception {
        String name = "release-" + version + ".apk";
        FILES.put(name, apk);
        FILE_TYPES.put(name, "application/vnd.android.package-archive");
        JsonObject r = new JsonObject();
        r.addProperty("version", version);
        r.addProperty("mode", mode);
        r.addProperty("url", BackendServer.baseUrl() + "/files/" + name);
        r.addProperty("md5", BackendServer.md5Hex(apk));
        r.addProperty("title", "发现新版本 " + version);
        r.addProperty("desc_html", "<p>" + version + "</p>");
        r.addProperty("cancel_desc", "取消");
        r.addProperty("confirm_desc", "更新");
        release = r;
    }

    private static JsonObject upload(Req req) throws Fail {
        // the IM SDK posts the raw file to its upload keys on the bare service URL, without the session
        if (!"IMAGE_UPLOAD_IM".equals(req.key) && !"MEDIA_UPLOAD".equals(req.key)) {
            req.requireUid();
        }
        if (req.files.isEmpty() && req.body.length > 0) {
            // a FileRequest sends the whole file as the body
            req.files.put("file", req.body);
        }
        if (req.files.isEmpty()) {
            throw new Fail(1002, "没有文件");
        }
        Map.Entry<String, byte[]> part = req.files.entrySet().iterator().next();
        String original = req.fileNames.get(part.getKey());
        String suffix = req.param("sufix");
        if (suffix.isEmpty() && original != null && original.contains(".")) {
            suffix = original.substring(original.lastIndexOf('.') + 1);
        }
        String name = NEXT_FILE.getAndIncrement() + (suffix.isEmpty() ? "" : "." + suffix);
        FILES.put(name, part.getValue());
        String url = BackendServer.baseUrl() + "/files/" + name;
        JsonObject d = new JsonObject();
        d.addProperty("url", url);
        d.addProperty("size", part.getValue().length);
        JsonObject reply = BackendServer.ok(d);
        reply.addProperty("url", url);
        return reply;
    }

    private static Object file(Req req) throws Fail {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if ("PUT".equals(req.method)) {
            // the PUT target an upload token handed out (InfraHandlers)
            FILES.put(name, req.body);
            return BackendServer.ok(null);
        }
        byte[] bytes = FILES.get(name);
        if (bytes == null) {
            throw new Fail(404, "no such file: " + name);
        }
        return new Raw(FILE_TYPES.getOrDefault(name, "application/octet-stream"), bytes);
    }

    private static JsonObject logUpload(Req req) {
        int n = 0;
        for (String line : new String(req.body, StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.startsWith("{")) {
                try {
                    LOG_EVENTS.add(JsonParser.parseString(line).getAsJsonObject());
                    n++;
                } catch (RuntimeException ignore) {
                    // a broken line is skipped, the others are kept
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", n);
        return BackendServer.ok(d);
    }

    private static JsonObject pushRegister(Req req) {
        String id = req.param("id").isEmpty() ? String.valueOf(req.uid()) : req.param("id");
        PUSH_TOKENS.put(id, req.json == null ? req.param("device_id") : req.json.toString());
        return BackendServer.ok(null);
    }

    private static JsonObject updateCheck(Req req) {
        JsonObject r = release;
        JsonObject d = new JsonObject();
        if (r != null && newer(r.get("version").getAsString(), req.param("cv"))) {
            d = r.deepCopy();
        } else {
            d.addProperty("mode", 0);
            d.addProperty("url", "");
        }
        return BackendServer.ok(d);
    }

    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)+");

    /** Whether version a is above the version inside the client's cv string b. */
    static boolean newer(String a, String b) {
        Matcher m = VERSION.matcher(b == null ? "" : b);
        if (!m.find()) {
            return true;
        }
        String[] x = a.split("\\."), y = m.group().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static Raw page(Req req) {
        long uid = req.uid();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + req.key + "</title></head><body><h1>"
                + req.key + "</h1><p>uid " + uid + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
