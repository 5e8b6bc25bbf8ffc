/*
 * Stand-in for the backend's gift services (app.network.api.GiftApi): the gift walls from a stored
 * catalogue (GIFT_WALL_LIST), the gifts newly unlocked on walls (ACTIVITY_GIFT_WALL_V2: the catalogue
 * has no activity gifts, so none), and sending a gift (XIANGYUE_SEND_GIFT_BUZ_SEND, ACTIVITY_GIFT_SEND):
 * refused like a message when certification is required first (20015), else the gift's coins are taken
 * from the sender's wallet (40007 when short), its worth in points is
 * credited to the receiver, and a gift message (type 120 in a chat, 126 in a call the two are talking in) is delivered to both
 * sides of their conversation as ImHandlers delivers messages.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class GiftHandlers {

    /** Not enough coins for the gift (the app then offers to recharge). */
    static final int GOLD_SHORT = 40007;
    static final int MSG_GIFT = 120, MSG_CALL_GIFT = 126;

    /** The catalogue: walls {id, buz_type, name, code} and their gifts {id, name, gold}. */
    static final Object[][] WALLS = {{1L, 0, "热门", "default"}, {2L, 0, "豪华", "gold"}};
    static final Object[][] GIFTS = {
            {1L, 101L, "玫瑰", 10}, {1L, 102L, "爱心", 66}, {1L, 103L, "棒棒糖", 99},
            {2L, 201L, "跑车", 520}, {2L, 202L, "城堡", 1314}};

    private GiftHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("GIFT_WALL_LIST", GiftHandlers::walls);
        h.put("ACTIVITY_GIFT_WALL_V2", GiftHandlers::newGifts);
        h.put("XIANGYUE_SEND_GIFT_BUZ_SEND", GiftHandlers::send);
        h.put("ACTIVITY_GIFT_SEND", GiftHandlers::send);
    }

    private static JsonObject gift(Object[] g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (Long) g[1]);
        o.addProperty("name", (String) g[2]);
        o.addProperty("gold", (Integer) g[3]);
        o.addProperty("exp", (Integer) g[3]);
        o.addProperty("image", "");
        JsonObject res = new JsonObject();
        // the gift's effect: an animation file kept with the stand-in's files
        String file = "gift_" + g[1] + ".svga";
        CommonHandlers.FILES.computeIfAbsent(file, f -> effect((Integer) g[3]));
        res.addProperty("url", BackendServer.baseUrl() + "/files/" + file);
        res.addProperty("type", 1);
        res.addProperty("name", (String) g[2]);
        res.addProperty("gift_url_2x", "");
        o.add("resource", res);
        return o;
    }

    /** A 1.x animation file (a zip holding movie.spec): one second at 20 frames, sized by the gift's price. */
    private static byte[] effect(int gold) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
                int size = 100 + Math.min(gold, 1000);
                zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":" + size + ",\"height\":" + size
                        + "},\"fps\":20,\"frames\":20},\"images\":{},\"sprites\":[]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The walls of the buz_type asked for, each with its gifts. */
    private static JsonObject walls(Req req) throws Fail {
        req.requireUid();
        long buzType = req.longParam("buz_type");
        JsonArray list = new JsonArray();
        for (Object[] w : WALLS) {
            if ((Integer) w[1] != buzType) {
                continue;
            }
            JsonObject wall = new JsonObject();
            wall.addProperty("id", (Long) w[0]);
            wall.addProperty("buz_type", (Integer) w[1]);
            wall.addProperty("name", (String) w[2]);
            wall.addProperty("code", (String) w[3]);
            JsonArray gifts = new JsonArray();
            for (Object[] g : GIFTS) {
                if (g[0].equals(w[0])) {
                    gifts.add(gift(g));
                }
            }
            wall.add("gifts", gifts);
            list.add(wall);
        }
        JsonObject d = new JsonObject();
        d.add("wall_list", list);
        return BackendServer.ok(d);
    }

    /** Newly unlocked gifts per wall asked for (gift_wall_ids, comma-separated): none in this catalogue. */
    private static JsonObject newGifts(Req req) throws Fail {
        req.requireUid();
        JsonArray list = new JsonArray();
        for (String id : req.param("gift_wall_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject w = new JsonObject();
                w.addProperty("gift_wall_id", Long.parseLong(id.trim()));
                w.add("gifts", new JsonArray());
                list.add(w);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return BackendServer.ok(d);
    }

    /** Whether the two are talking in a call now (either of them placed it). */
    private static boolean inCall(long a, long b) {
        for (long[] p : new long[][]{{a, b}, {b, a}}) {
            String id = VideoChatHandlers.lastCallOf(p[0]);
            if (id != null && id.equals(VideoChatHandlers.lastCallTo(p[1]))
                    && VideoChatHandlers.callState(id) == VideoChatHandlers.TALKING) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject send(Req req) throws Exception {
        long uid = req.requireUid();
        long peer = req.longParam("peer_uid");
        long giftId = req.longParam("gift_id");
        Object[] found = null;
        for (Object[] g : GIFTS) {
            if ((Long) g[1] == giftId) {
                found = g;
            }
        }
        if (found == null || peer == 0 || peer == uid) {
            throw new Fail(1001, "礼物不存在");
        }
        // a gift is a message: the same certification rule as ImHandlers' send
        if (UserHandlers.needCert && !UserHandlers.realNameCertified(uid)) {
            throw new Fail(ImHandlers.ERROR_NEED_CERT, "请先完成实名认证");
        }
        int gold = (Integer) found[3];
        long[] wallet = FinanceHandlers.wallet(uid);
        synchronized (wallet) {
            if (wallet[0] < gold) {
                throw new Fail(GOLD_SHORT, "金币不足，请充值");
            }
            wallet[0] -= gold;
        }
        FinanceHandlers.creditPoints(peer, (long) gold * FinanceHandlers.POINT_PER_RMB / FinanceHandlers.GOLD_PER_RMB);
        JsonObject content = new JsonObject();
        content.addProperty("name", (String) found[2]);
        content.addProperty("iconUrl", "");
        content.addProperty("worth", gold);
        content.add("resource", gift(found).get("resource"));
        JsonObject sender = new JsonObject();
        JsonObject profile = UserHandlers.profile(uid);
        for (String k : new String[]{"nick", "portrait"}) {
            if (profile.has(k)) {
                sender.add(k, profile.get(k));
            }
        }
        int type = req.param("call_id").isEmpty() && !inCall(uid, peer) ? MSG_GIFT : MSG_CALL_GIFT;
        ImHandlers.deliver(uid, peer, 1, 0, type, sender, content, true);
        JsonObject d = new JsonObject();
        d.addProperty("balance", wallet[0]);
        return BackendServer.ok(d);
    }
}
