/*
 * Stand-in for the backend's random-match ("缘分速配") service: the match setting (PAIRING_SETTING),
 * an ask (XIANGYUE_PAIRING_ASK), its state (XIANGYUE_PAIRING_RECORD) and its end
 * (XIANGYUE_PAIRING_CANCEL). Two users whose asks are open at the same time are matched to each other
 * and get one call (call_id, stream names); an ask nobody answers stays waiting until it is cancelled.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class VideoChatHandlers {

    /** Price of a matched call (gold a minute) and its longest length (minutes). */
    static final int PAIR_GOLD = 10, PAIR_MINUTES = 3;
    /** pairing_status: waiting, timed out, matched, cancelled. */
    public static final int WAITING = 0, TIMED_OUT = 1, MATCHED = 2, CANCELLED = 3;
    static final int ERROR_ASK_ENDED = 40004;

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

    private VideoChatHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("PAIRING_SETTING", VideoChatHandlers::setting);
        h.put("XIANGYUE_PAIRING_ASK", VideoChatHandlers::ask);
        h.put("XIANGYUE_PAIRING_RECORD", VideoChatHandlers::record);
        h.put("XIANGYUE_PAIRING_CANCEL", VideoChatHandlers::cancel);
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
