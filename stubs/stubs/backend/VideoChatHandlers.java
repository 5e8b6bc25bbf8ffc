/*
 * Stand-in for the backend's random-match ("缘分速配") service: the match setting (PAIRING_SETTING),
 * an ask (XIANGYUE_PAIRING_ASK), its state (XIANGYUE_PAIRING_RECORD) and its end
 * (XIANGYUE_PAIRING_CANCEL). An ask needs the coins of one minute of a matched call (else 40007). Two
 * users whose asks are open at the same time are matched to each other and get one talking call (call_id,
 * stream names); an ask nobody answers stays waiting until it is cancelled.
 * Also the call signalling (XIANGYUE_MEDIACENTER_CALL_*): prepare, answer, refuse, cancel, stop,
 * heartbeat and state, each told to the other side over the long-link stand-in (xiangyue.call.n.*),
 * and the after-call rating (CALL_APPRAISE_LIST / CALL_APPRAISE_SUBMIT). In a call: camera on/off told to
 * the peer (XIANGYUE_MEDIACENTER_CALL_CAMARA_ACTION → xiangyue.call.n.ca), the call-length reward steps
 * (XIANGYUE_FINANCE_VIDEO_REWARD), and a caller whose coins don't pay the next minute is told once
 * (xiangyue.pair.c.gt) at a heartbeat. The first minute is free; each later one is charged to the caller
 * as it starts (a minute is MINUTE_HEARTBEATS of the caller's heartbeats), and a minute the caller can't
 * pay ends the call (xiangyue.pair.c.ve to the caller, the stop to the callee). A talking call holds one red-packet rain (RED_PACKET_RAIN_DETAIL); its
 * submit (RED_PACKET_RAIN_SUBMIT, by the rain's token) is rewarded once.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import longlink.LongLinkServer;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class VideoChatHandlers {

    /** Price of a matched call (gold a minute) and its longest length (minutes). */
    static final int PAIR_GOLD = 10, PAIR_MINUTES = 3;
    /** Heartbeats of a minute (the app beats every 3 s). */
    static final int MINUTE_HEARTBEATS = 20;
    /** pairing_status: waiting, timed out, matched, cancelled. */
    public static final int WAITING = 0, TIMED_OUT = 1, MATCHED = 2, CANCELLED = 3;
    static final int ERROR_ASK_ENDED = 40004;
    /** Too few coins for what is asked (the app sends the user to recharge). */
    static final int ERROR_GOLD_SHORT = 40007;

    static final class Ask {
        final String no;
        final long uid;
        volatile int status = WAITING;
        volatile Ask peer;
        volatile String callId = "";

        Ask(String no, long uid) {
            this.no = no;
            this.uid = uid;
        }
    }

    private static final Map<String, Ask> ASKS = new ConcurrentHashMap<>();

    /** call state: ringing, talking, ended. */
    public static final int RINGING = 0, TALKING = 1, ENDED = 2;
    /** A heartbeat for a call that has ended (one of the codes that close the call screen). */
    static final int ERROR_CALL_ENDED = 732;

    static final class Call {
        final String id;
        final long caller, callee;
        volatile int state = RINGING;
        final AtomicInteger heartbeats = new AtomicInteger(), callerHeartbeats = new AtomicInteger();
        volatile long appraisal = -1;
        /** camera status of caller and callee (1 on, 0 off). */
        final int[] camera = {1, 1};
        volatile boolean rechargeTold;
        /** The push that told the other side how the call ended (cr refused, cc cancelled, csp stopped). */
        volatile String endSignal;

        Call(String id, long caller, long callee) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
        }
    }

    private static final Map<String, Call> CALLS = new ConcurrentHashMap<>();

    /** Where call signals go (the long-link stand-in the clients are logged in to); may be null. */
    public static volatile LongLinkServer longLink;

    private VideoChatHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("PAIRING_SETTING", VideoChatHandlers::setting);
        h.put("XIANGYUE_PAIRING_ASK", VideoChatHandlers::ask);
        h.put("XIANGYUE_PAIRING_RECORD", VideoChatHandlers::record);
        h.put("XIANGYUE_PAIRING_CANCEL", VideoChatHandlers::cancel);
        h.put("XIANGYUE_MEDIACENTER_CALL_PREPARE", VideoChatHandlers::prepareCall);
        h.put("XIANGYUE_MEDIACENTER_CALL_PREPARE_V2", VideoChatHandlers::prepareCall);
        h.put("XIANGYUE_MEDIACENTER_CALL_START", req -> answerCall(callOf(req, req.requireUid()), req.requireUid()));
        h.put("XIANGYUE_MEDIACENTER_CALL_REFUSE", req -> endCall(req, RINGING, "xiangyue.call.n.cr"));
        h.put("XIANGYUE_MEDIACENTER_CALL_CANCEL", req -> endCall(req, RINGING, "xiangyue.call.n.cc"));
        h.put("XIANGYUE_MEDIACENTER_CALL_STOP", req -> endCall(req, TALKING, "xiangyue.call.n.csp"));
        h.put("XIANGYUE_MEDIACENTER_CALL_HEART", VideoChatHandlers::heartbeat);
        h.put("XIANGYUE_MEDIACENTER_CALL_CALL_INFO", VideoChatHandlers::callInfo);
        h.put("XIANGYUE_MEDIACENTER_CALL_CAMARA_ACTION", VideoChatHandlers::cameraAction);
        h.put("XIANGYUE_FINANCE_VIDEO_REWARD", VideoChatHandlers::videoReward);
        h.put("RED_PACKET_RAIN_DETAIL", VideoChatHandlers::rainDetail);
        h.put("RED_PACKET_RAIN_SUBMIT", VideoChatHandlers::rainSubmit);
        h.put("CALL_APPRAISE_LIST", VideoChatHandlers::appraiseList);
        h.put("CALL_APPRAISE_SUBMIT", VideoChatHandlers::appraiseSubmit);
    }

    /** For a test: the latest call a user placed, or null. */
    public static String lastCallOf(long caller) {
        String id = null;
        for (Call c : CALLS.values()) {
            if (c.caller == caller && (id == null || c.state != ENDED)) {
                id = c.id;
            }
        }
        return id;
    }

    /** For a test: the state of a call (-1 when unknown). */
    public static int callState(String callId) {
        Call c = CALLS.get(callId);
        return c == null ? -1 : c.state;
    }

    /** For a test: how many heartbeats a call has had. */
    public static int heartbeats(String callId) {
        Call c = CALLS.get(callId);
        return c == null ? 0 : c.heartbeats.get();
    }

    /** For a test: how a call ended (the push sent to the other side), or null. */
    public static String endSignal(String callId) {
        Call c = CALLS.get(callId);
        return c == null ? null : c.endSignal;
    }

    /** For a test: the latest call a user was called in, or null. */
    public static String lastCallTo(long callee) {
        String id = null;
        for (Call c : CALLS.values()) {
            if (c.callee == callee && (id == null || c.state != ENDED)) {
                id = c.id;
            }
        }
        return id;
    }

    /** For a test: the camera status (1 on, 0 off) a side of a call last set (-1 when unknown). */
    public static int camera(String callId, long uid) {
        Call c = CALLS.get(callId);
        return c == null ? -1 : c.camera[uid == c.caller ? 0 : 1];
    }

    /** For a test: the reason id the rating of a call chose (-1 when none). */
    public static long appraisal(String callId) {
        Call c = CALLS.get(callId);
        return c == null ? -1 : c.appraisal;
    }

    /** The callee answers a ringing call from its own client (as XIANGYUE_MEDIACENTER_CALL_START would). */
    public static void answer(String callId) throws Exception {
        Call c = CALLS.get(callId);
        answerCall(c, c.callee);
    }

    /** The peer ends a call from its own client (as XIANGYUE_MEDIACENTER_CALL_STOP would). */
    public static void hangUpAsPeer(String callId, long peer) throws Exception {
        Call c = CALLS.get(callId);
        c.state = ENDED;
        pushTo(c.caller == peer ? c.callee : c.caller, "xiangyue.call.n.csp", new JSONObject().put("call_id", c.id));
    }

    private static void pushTo(long uid, String type, JSONObject body) throws Exception {
        LongLinkServer link = longLink;
        if (link != null) {
            link.push(uid, new JSONObject().put("ms", new JSONArray().put(new JSONObject().put("tp", type).put("bd", body))), false);
        }
    }

    /** The body of a call push: the other side's profile and the call's streams as the receiver sees them. */
    private static JSONObject callBody(Call c, long receiver) throws Exception {
        long other = receiver == c.caller ? c.callee : c.caller;
        JsonObject profile = UserHandlers.profile(other);
        return new JSONObject()
                .put("peer_info", new JSONObject().put("uid", other).put("nick", profile.get("nick").getAsString())
                        .put("portrait", profile.get("portrait").getAsString()).put("location", ""))
                .put("call_info", new JSONObject().put("call_id", c.id)
                        .put("push_addr", c.id + "_" + receiver).put("pull_addr", c.id + "_" + other))
                .put("recommend_card", new JSONObject())
                .put("show_recommend_card", false);
    }

    private static JsonObject prepareCall(Req req) throws Exception {
        long uid = req.requireUid();
        long peer = req.longParam("peer_uid");
        UserHandlers.profile(peer);
        Call c = new Call(UUID.randomUUID().toString().replace("-", ""), uid, peer);
        CALLS.put(c.id, c);
        pushTo(peer, "xiangyue.call.n.cp", callBody(c, peer));
        JsonObject d = new JsonObject();
        d.addProperty("call_id", c.id);
        d.addProperty("push_addr", c.id + "_" + uid);
        d.addProperty("pull_addr", c.id + "_" + peer);
        return BackendServer.ok(d);
    }

    private static Call callOf(Req req, long uid) throws Fail {
        Call c = CALLS.get(req.param("call_id"));
        if (c == null || (c.caller != uid && c.callee != uid)) {
            throw new Fail(ERROR_CALL_ENDED, "通话已结束");
        }
        return c;
    }

    private static JsonObject answerCall(Call c, long uid) throws Exception {
        if (c.callee != uid || c.state != RINGING) {
            throw new Fail(ERROR_CALL_ENDED, "通话已结束");
        }
        c.state = TALKING;
        pushTo(c.caller, "xiangyue.call.n.cst", callBody(c, c.caller));
        return BackendServer.ok(new JsonObject());
    }

    /** Ends a call in the state it must be in and tells the other side. */
    private static JsonObject endCall(Req req, int from, String push) throws Exception {
        long uid = req.requireUid();
        Call c = callOf(req, uid);
        if (c.state != from) {
            throw new Fail(ERROR_CALL_ENDED, "通话已结束");
        }
        c.state = ENDED;
        c.endSignal = push;
        pushTo(uid == c.caller ? c.callee : c.caller, push, new JSONObject().put("call_id", c.id)
                .put("peer_info", new JSONObject().put("uid", uid)));
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject heartbeat(Req req) throws Exception {
        long uid = req.requireUid();
        Call c = callOf(req, uid);
        if (c.state != TALKING) {
            throw new Fail(ERROR_CALL_ENDED, "通话已结束");
        }
        c.heartbeats.incrementAndGet();
        long[] wallet = FinanceHandlers.wallet(c.caller);
        if (uid == c.caller && c.callerHeartbeats.incrementAndGet() % MINUTE_HEARTBEATS == 0) {
            synchronized (wallet) {
                if (wallet[0] >= PAIR_GOLD) {
                    wallet[0] -= PAIR_GOLD;
                } else {
                    c.state = ENDED;
                    c.endSignal = "xiangyue.pair.c.ve";
                }
            }
            if (c.state == ENDED) {
                pushTo(c.caller, "xiangyue.pair.c.ve", new JSONObject().put("call_id", c.id));
                pushTo(c.callee, "xiangyue.call.n.csp", new JSONObject().put("call_id", c.id));
                return BackendServer.ok(new JsonObject());
            }
        }
        if (!c.rechargeTold && wallet[0] < PAIR_GOLD) {
            c.rechargeTold = true;
            pushTo(c.caller, "xiangyue.pair.c.gt", new JSONObject().put("event_time", System.currentTimeMillis() / 1000));
        }
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject cameraAction(Req req) throws Exception {
        long uid = req.requireUid();
        Call c = callOf(req, uid);
        if (c.state != TALKING) {
            throw new Fail(ERROR_CALL_ENDED, "通话已结束");
        }
        int status = (int) req.longParam("status");
        c.camera[uid == c.caller ? 0 : 1] = status;
        pushTo(uid == c.caller ? c.callee : c.caller, "xiangyue.call.n.ca",
                new JSONObject().put("call_id", c.id).put("status", status));
        return BackendServer.ok(null);
    }

    /** A call's red-packet rain: seconds it falls, red packets, gift bags; yuanbao it gives. */
    static final int RAIN_SECONDS = 10, RAIN_PACKETS = 20, RAIN_GIFT_BAGS = 1, RAIN_YUANBAO = 5;

    static final class Rain {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final long uid;
        volatile String redeemedWith;

        Rain(long uid) {
            this.uid = uid;
        }
    }

    /** call id -> the rain of each side (by uid); token -> rain. */
    private static final Map<String, Rain> RAINS = new ConcurrentHashMap<>();

    private static JsonObject rainDetail(Req req) throws Fail {
        long uid = req.requireUid();
        Call c = callOf(req, uid);
        if (c.state != TALKING) {
            throw new Fail(ERROR_CALL_ENDED, "通话已结束");
        }
        Rain rain = RAINS.computeIfAbsent(c.id + "_" + uid, k -> new Rain(uid));
        RAINS.putIfAbsent(rain.token, rain);
        JsonObject d = new JsonObject();
        d.addProperty("token", rain.redeemedWith == null ? rain.token : "");
        d.addProperty("duration", RAIN_SECONDS);
        d.addProperty("num", RAIN_PACKETS);
        d.addProperty("props_num", RAIN_GIFT_BAGS);
        return BackendServer.ok(d);
    }

    private static JsonObject rainSubmit(Req req) throws Fail {
        long uid = req.requireUid();
        Rain rain = RAINS.get(req.param("call_id"));
        if (rain == null || rain.uid != uid) {
            throw new Fail(40001, "红包雨不存在");
        }
        synchronized (rain) {
            if (rain.redeemedWith != null) {
                throw new Fail(40002, "红包雨已领取");
            }
            // the caught counts come RSA-encrypted for the real server; kept as sent
            rain.redeemedWith = req.param("red_packet_click_num") + "/" + req.param("props_click_num");
        }
        JsonObject yuanbao = new JsonObject();
        yuanbao.addProperty("num", String.valueOf(RAIN_YUANBAO));
        yuanbao.addProperty("bg_url", "");
        JsonArray props = new JsonArray();
        for (int i = 0; i < RAIN_GIFT_BAGS; i++) {
            JsonObject bag = new JsonObject();
            bag.addProperty("name", "幸运礼袋");
            bag.addProperty("icon", "");
            bag.addProperty("num", 1);
            props.add(bag);
        }
        JsonObject d = new JsonObject();
        d.add("yuanbao", yuanbao);
        d.add("props_list", props);
        return BackendServer.ok(d);
    }

    /** For a test: whether the rain of a user's side of a call was redeemed. */
    public static boolean rainRedeemed(String callId, long uid) {
        Rain rain = RAINS.get(callId + "_" + uid);
        return rain != null && rain.redeemedWith != null;
    }

    /** Reward steps of a call: {seconds, reward}; the caller earns coins (type 1), the callee points. */
    static final int[][] REWARD_STEPS = {{60, 10}, {180, 30}, {300, 60}};

    private static JsonObject videoReward(Req req) throws Fail {
        long uid = req.requireUid();
        Call c = callOf(req, uid);
        JsonArray steps = new JsonArray();
        for (int[] r : REWARD_STEPS) {
            JsonObject step = new JsonObject();
            step.addProperty("left_interval", r[0]);
            step.addProperty("reward", r[1]);
            steps.add(step);
        }
        JsonObject d = new JsonObject();
        d.add("reward_config", steps);
        d.addProperty("reward_type", uid == c.caller ? 1 : 2);
        return BackendServer.ok(d);
    }

    private static JsonObject callInfo(Req req) throws Fail {
        Call c = callOf(req, req.requireUid());
        JsonObject d = new JsonObject();
        d.addProperty("call_id", c.id);
        d.addProperty("call_status", c.state == TALKING ? 1 : 0);
        return BackendServer.ok(d);
    }

    private static final String[][] REASONS = {
            {"1", "画面清晰", "通话很流畅"}, {"2", "聊得开心", "对方很友好"},
            {"3", "画面模糊", "通话卡顿"}, {"4", "不想再聊", "对方不友好"}};

    private static JsonObject appraiseList(Req req) throws Fail {
        req.requireUid();
        JsonArray list = new JsonArray();
        for (String[] r : REASONS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(r[0]));
            item.addProperty("title", r[1]);
            item.addProperty("desc", r[2]);
            item.addProperty("icon", "");
            item.addProperty("icon_sed", "");
            list.add(item);
        }
        return BackendServer.ok(list);
    }

    private static JsonObject appraiseSubmit(Req req) throws Fail {
        long uid = req.requireUid();
        Call c = CALLS.get(req.param("callId"));
        if (c == null || (c.caller != uid && c.callee != uid)) {
            throw new Fail(ERROR_CALL_ENDED, "通话不存在");
        }
        c.appraisal = req.longParam("selectId");
        return BackendServer.ok(new JsonObject());
    }

    /** For a test: the open ask of a user, or null. */
    public static String openAsk(long uid) {
        for (Ask a : ASKS.values()) {
            if (a.uid == uid && a.status == WAITING) {
                return a.no;
            }
        }
        return null;
    }

    /** For a test: the state of an ask (-1 when unknown). */
    public static int askStatus(String askNo) {
        Ask a = ASKS.get(askNo);
        return a == null ? -1 : a.status;
    }

    private static JsonObject setting(Req req) throws Fail {
        long uid = req.requireUid();
        JsonArray avatars = new JsonArray();
        for (Ask a : ASKS.values()) {
            if (a.status == WAITING && a.uid != uid) {
                avatars.add(UserHandlers.profile(a.uid).get("portrait").getAsString());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("gold", PAIR_GOLD);
        d.addProperty("pair_minute", PAIR_MINUTES);
        d.add("avatars", avatars);
        d.addProperty("free_call_num", -1);
        return BackendServer.ok(d);
    }

    private static synchronized JsonObject ask(Req req) throws Fail {
        long uid = req.requireUid();
        // an ask needs the coins of a matched call's first minute
        if (FinanceHandlers.wallet(uid)[0] < PAIR_GOLD) {
            throw new Fail(ERROR_GOLD_SHORT, "金币不足，请先充值");
        }
        String open = openAsk(uid);
        Ask mine = open != null ? ASKS.get(open) : new Ask(UUID.randomUUID().toString().replace("-", ""), uid);
        ASKS.put(mine.no, mine);
        for (Ask other : ASKS.values()) {
            if (other != mine && other.uid != uid && other.status == WAITING) {
                String callId = UUID.randomUUID().toString().replace("-", "");
                mine.peer = other;
                other.peer = mine;
                mine.callId = callId;
                other.callId = callId;
                mine.status = MATCHED;
                other.status = MATCHED;
                // the matched pair is in a call at once (both open the call screen connected)
                Call call = new Call(callId, uid, other.uid);
                call.state = TALKING;
                CALLS.put(callId, call);
                break;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("ask_no", mine.no);
        return BackendServer.ok(d);
    }

    private static Ask askOf(Req req, long uid) throws Fail {
        Ask a = ASKS.get(req.param("ask_no"));
        if (a == null || a.uid != uid) {
            throw new Fail(ERROR_ASK_ENDED, "速配已结束");
        }
        return a;
    }

    private static JsonObject record(Req req) throws Fail {
        Ask a = askOf(req, req.requireUid());
        JsonObject d = new JsonObject();
        d.addProperty("pairing_status", a.status);
        JsonObject call = new JsonObject();
        JsonObject peer = new JsonObject();
        Ask p = a.peer;
        if (a.status == MATCHED && p != null) {
            call.addProperty("call_id", a.callId);
            call.addProperty("push_addr", a.callId + "_" + a.uid);
            call.addProperty("pull_addr", a.callId + "_" + p.uid);
            JsonObject profile = UserHandlers.profile(p.uid);
            peer.addProperty("uid", p.uid);
            peer.addProperty("nick", profile.get("nick").getAsString());
            peer.addProperty("portrait", profile.get("portrait").getAsString());
            peer.addProperty("location", "");
        }
        d.add("call_info", call);
        d.add("peer_info", peer);
        return BackendServer.ok(d);
    }

    private static JsonObject cancel(Req req) throws Fail {
        Ask a = askOf(req, req.requireUid());
        if (a.status != WAITING) {
            throw new Fail(ERROR_ASK_ENDED, a.status == MATCHED ? "已匹配成功" : "速配已结束");
        }
        a.status = req.longParam("status") == TIMED_OUT ? TIMED_OUT : CANCELLED;
        return BackendServer.ok(new JsonObject());
    }
}
