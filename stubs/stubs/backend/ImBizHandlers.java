package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

/**
 * Stand-in for the backend endpoints of the IM business screens (report a user, who viewed me, online
 * notices): the report categories the server offers, the reports users file, the visits to users' pages
 * when each user was last seen (login, online heartbeat) and the call log (calls as the call
 * endpoints see them), kept in memory; and voice to text (no recognizer: the text stays empty).
 */
public final class ImBizHandlers {

    /** The report categories: id and name. */
    static final String[][] REPORT_TYPES = {{"1", "色情低俗"}, {"2", "广告骚扰"}, {"3", "诈骗"}, {"4", "辱骂"}, {"5", "其他"}};

    /** Reports filed: reporter, target, category ids, description. */
    public static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();

    private ImBizHandlers() {
    }

    /** UserHandlers' report endpoint (the reported mark of the profile pages), run after a report is filed here. */
    private static Handler userReport;

    /** UserHandlers' page-info endpoint; a view of another user's page is recorded as a visit. */
    private static Handler pageInfo;

    /** Visits by the viewed user: {viewer uid, time}, oldest first; one entry per viewer (the latest visit). */
    static final Map<Long, List<long[]>> VISITS = new java.util.concurrent.ConcurrentHashMap<>();

    /** When each user was last seen: logged in or sent the online heartbeat (uid to millis). */
    static final Map<Long, Long> SEEN = new java.util.concurrent.ConcurrentHashMap<>();

    /** One call of the call log: who called whom, when, when the talk began and ended, whether it was refused. */
    static final class CallEntry {
        final String id;
        final long caller, callee, at;
        volatile long talkFrom, talkTo;
        volatile boolean refused;

        CallEntry(String id, long caller, long callee) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.at = System.currentTimeMillis();
        }
    }

    /** The calls, oldest first. */
    static final List<CallEntry> CALL_LOG = new CopyOnWriteArrayList<>();

    /** Visitors per page of the looked-me record. */
    static final int LOOKED_PAGE = 20;

    static void register(Map<String, Handler> h) {
        userReport = h.get("XIANGYUE_USER_REPORT");
        h.put("XIANGYUE_USER_REPORT_TYPE_LIST", ImBizHandlers::reportTypes);
        h.put("XIANGYUE_USER_REPORT", ImBizHandlers::report);
        pageInfo = h.get("XIANGYUE_USER_PAGE_INFO_GET");
        h.put("XIANGYUE_USER_PAGE_INFO_GET", ImBizHandlers::viewPage);
        h.put("XIANGYUE_USER_LOOKED_RECORD", ImBizHandlers::lookedRecord);
        for (String key : new String[]{"ACCOUNT_PHONE_LOGIN", "XIANGYUE_USERCENATER_ONLINE_HEART"}) {
            Handler seen = h.get(key);
            h.put(key, req -> {
                Object answer = seen.handle(req);
                long uid = req.uid();
                if (uid == 0 && answer instanceof JsonObject && ((JsonObject) answer).get("data") instanceof JsonObject
                        && ((JsonObject) answer).getAsJsonObject("data").has("uid")) {
                    uid = ((JsonObject) answer).getAsJsonObject("data").get("uid").getAsLong();
                }
                if (uid != 0) {
                    SEEN.put(uid, System.currentTimeMillis());
                }
                return answer;
            });
        }
        h.put("XIANGYUE_STRATEGY_NOTICE_REMIND_LIST", ImBizHandlers::onlineNotices);
        for (String key : new String[]{"XIANGYUE_MEDIACENTER_CALL_PREPARE", "XIANGYUE_MEDIACENTER_CALL_PREPARE_V2",
                "XIANGYUE_MEDIACENTER_CALL_START", "XIANGYUE_MEDIACENTER_CALL_STOP", "XIANGYUE_MEDIACENTER_CALL_REFUSE"}) {
            Handler call = h.get(key);
            h.put(key, req -> logCall(key, req, call.handle(req)));
        }
        h.put("XIANGYUE_MEDIACENTER_CALL_RECORD", ImBizHandlers::callRecord);
        h.put("IM_VOICE_CONVERT", ImBizHandlers::voiceToText);
    }

    /**
     * Voice to text, asked before a recorded voice is sent in the chat: a voice the upload service holds
     * counts as converted; no recognizer runs here, so its text stays empty.
     */
    private static Object voiceToText(Req req) throws Exception {
        req.requireUid();
        String url = req.param("url");
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!url.startsWith(BackendServer.baseUrl() + "/files/") || !CommonHandlers.FILES.containsKey(name)) {
            throw new BackendServer.Fail(1002, "语音不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_converted", true);
        d.addProperty("audio_text", "");
        return BackendServer.ok(d);
    }

    /** Notes a call step that the call endpoints accepted. */
    private static Object logCall(String key, Req req, Object answer) {
        if (!(answer instanceof JsonObject) || ((JsonObject) answer).get("dm_error").getAsInt() != 0) {
            return answer;
        }
        if (key.startsWith("XIANGYUE_MEDIACENTER_CALL_PREPARE")) {
            String id = ((JsonObject) answer).getAsJsonObject("data").get("call_id").getAsString();
            CALL_LOG.add(new CallEntry(id, req.uid(), req.longParam("peer_uid")));
            return answer;
        }
        for (CallEntry c : CALL_LOG) {
            if (c.id.equals(req.param("call_id"))) {
                long now = System.currentTimeMillis();
                if (key.endsWith("_START")) {
                    c.talkFrom = now;
                } else if (key.endsWith("_STOP")) {
                    c.talkTo = now;
                } else {
                    c.refused = true;
                }
            }
        }
        return answer;
    }

    /** The user's calls, latest first, a page from the cursor (an index): 1 made, 2 received, 3 refused. */
    private static Object callRecord(Req req) throws Exception {
        long uid = req.requireUid();
        List<CallEntry> mine = new java.util.ArrayList<>();
        for (CallEntry c : CALL_LOG) {
            if (c.caller == uid || c.callee == uid) {
                mine.add(0, c);
            }
        }
        int from = (int) req.longParam("cursor");
        JsonArray list = new JsonArray();
        int i = from;
        for (; i < from + LOOKED_PAGE && i < mine.size(); i++) {
            CallEntry c = mine.get(i);
            long peerUid = c.caller == uid ? c.callee : c.caller;
            JsonObject p = UserHandlers.profile(peerUid);
            JsonObject peer = new JsonObject();
            peer.addProperty("uid", peerUid);
            for (String k : new String[]{"nick", "portrait", "gender"}) {
                peer.add(k, p.get(k));
            }
            Long seen = SEEN.get(peerUid);
            peer.addProperty("online", seen != null && System.currentTimeMillis() - seen < UserHandlers.ONLINE_WINDOW_MS ? 1 : 0);
            JsonObject item = new JsonObject();
            item.add("peer_info", peer);
            item.addProperty("call_status", c.refused ? 3 : c.caller == uid ? 1 : 2);
            long talk = c.talkFrom == 0 ? 0 : ((c.talkTo == 0 ? System.currentTimeMillis() : c.talkTo) - c.talkFrom) / 1000;
            item.addProperty("video_time_desc", c.talkFrom == 0 ? "未接通" : String.format("通话时长 %02d:%02d", talk / 60, talk % 60));
            item.addProperty("call_time_desc", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(c.at)));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("cardList", list);
        data.addProperty("cursor", String.valueOf(i));
        data.addProperty("hasMore", i < mine.size() ? 1 : 2);
        return BackendServer.ok(data);
    }

    /** The online notices: one group of the other users seen within the online window, latest first. */
    private static Object onlineNotices(Req req) throws Exception {
        long uid = req.requireUid();
        long now = System.currentTimeMillis();
        JsonArray users = new JsonArray();
        SEEN.entrySet().stream()
                .filter(e -> e.getKey() != uid && now - e.getValue() < UserHandlers.ONLINE_WINDOW_MS)
                .sorted((x, y) -> Long.compare(y.getValue(), x.getValue()))
                .forEach(e -> {
                    try {
                        JsonObject p = UserHandlers.profile(e.getKey());
                        JsonObject u = new JsonObject();
                        u.addProperty("uid", e.getKey());
                        u.add("nick", p.get("nick"));
                        u.add("portrait", p.get("portrait"));
                        users.add(u);
                    } catch (BackendServer.Fail gone) {
                        // an account deleted since: not listed
                    }
                });
        JsonArray list = new JsonArray();
        if (users.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("title", "刚刚上线");
            group.addProperty("created_at", now / 1000);
            group.add("user_infos", users);
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    private static Object viewPage(Req req) throws Exception {
        Object answer = pageInfo.handle(req);
        long viewer = req.uid();
        long target = req.longParam("id");
        if (viewer != 0 && target != 0 && target != viewer) {
            List<long[]> visits = VISITS.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>());
            visits.removeIf(v -> v[0] == viewer);
            visits.add(new long[]{viewer, System.currentTimeMillis()});
        }
        return answer;
    }

    /** The user's visitors, latest first, a page from the cursor (an index); hasMore 2 on the last page. */
    private static Object lookedRecord(Req req) throws Exception {
        long uid = req.requireUid();
        List<long[]> visits = VISITS.getOrDefault(uid, new CopyOnWriteArrayList<>());
        int from = (int) req.longParam("cursor");
        JsonArray list = new JsonArray();
        int i = from;
        for (; i < from + LOOKED_PAGE && i < visits.size(); i++) {
            long[] v = visits.get(visits.size() - 1 - i);
            JsonObject p = UserHandlers.profile(v[0]);
            JsonObject peer = new JsonObject();
            peer.addProperty("uid", v[0]);
            for (String k : new String[]{"nick", "portrait", "gender"}) {
                peer.add(k, p.get(k));
            }
            JsonObject item = new JsonObject();
            item.add("peer_info", peer);
            item.addProperty("view_time_desc", (System.currentTimeMillis() - v[1]) / 60000 + "分钟前");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("cursor", String.valueOf(i));
        data.addProperty("hasMore", i < visits.size() ? 1 : 2);
        return BackendServer.ok(data);
    }

    private static JsonObject reportTypes(Req req) throws Exception {
        req.requireUid();
        JsonArray list = new JsonArray();
        for (String[] type : REPORT_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(type[0]));
            o.addProperty("name", type[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    /** Files a report: a target and at least one known category are required, the description is at most 100 characters. */
    private static Object report(Req req) throws Exception {
        long uid = req.requireUid();
        long target = req.longParam("id");
        String typeIds = req.param("type_ids");
        String desc = req.param("desc");
        if (target == 0 || typeIds == null || typeIds.isEmpty()) {
            return BackendServer.error(400, "请选择举报类型");
        }
        for (String id : typeIds.split(",")) {
            int n = Integer.parseInt(id.trim());
            if (n < 1 || n > REPORT_TYPES.length) {
                return BackendServer.error(400, "举报类型不存在");
            }
        }
        if (desc != null && desc.length() > 100) {
            return BackendServer.error(400, "描述不能超过100字");
        }
        JsonObject report = new JsonObject();
        report.addProperty("uid", uid);
        report.addProperty("target", target);
        report.addProperty("type_ids", typeIds);
        report.addProperty("desc", desc == null ? "" : desc);
        // the profile pages' reported mark; it also refuses a target that is no user
        Object answer = userReport != null ? userReport.handle(req) : BackendServer.ok(new JsonObject());
        REPORTS.add(report);
        return answer;
    }
}
