package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

/**
 * Stand-in for the backend endpoints of the hall (home) tab: the user feed and the popularity feed
 * (cards of the users put in CARDS and of the users registered with the stand-in, of the gender
 * opposite the caller's, filtered by the age condition and paged by cursor), the feed banners, the age filter config and the quick-match button.
 */
public final class HallHandlers {

    /** A test's extra users the feed offers: profiles (uid, nick, gender, age, portrait, location, sign, popularity). */
    public static final List<JsonObject> CARDS = new CopyOnWriteArrayList<>();

    /** The feed banners: banner_url, jump_url. */
    public static final List<JsonObject> BANNERS = new CopyOnWriteArrayList<>();

    /** The age ranges the filter offers ("all" first). */
    static final String[][] AGES = {{"不限", "all"}, {"18-25", "18-25"}, {"26-35", "26-35"}, {"36以上", "36-200"}};

    static final int PAGE = 20;

    /** greeter uid -> the uids it said hello to (IM_SAY_HI). */
    private static final Map<Long, Set<Long>> GREETED = new ConcurrentHashMap<>();

    private HallHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("XIANGYUE_FEED_LIST", req -> feed(req, false));
        h.put("XIANGYUE_FEED_LIST_FEMALE", req -> feed(req, true));
        for (String k : new String[]{"XIANGYUE_FEED_BANNER_LIST", "XIANGYUE_FEED_BANNER_LIST_V2",
                "XIANGYUE_FEED_BANNER_LIST_V3", "XIANGYUE_FEED_BANNER_LIST_V4"}) {
            h.put(k, HallHandlers::banners);
        }
        h.put("XIANGYUE_FEED_HOMEPAGE_SEARCH_CONFIG", HallHandlers::searchConfig);
        h.put("XIANGYUE_PAIRING_BUTTON", HallHandlers::pairingButton);
        // the batch-greeting button is offered to men (its list and sending: UserMoreHandlers)
        h.put("XIANGYUE_USER_DYNAMIC_CONF", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("is_show_say_hi", UserHandlers.profile(req.requireUid()).get("gender").getAsInt() == 1);
            return BackendServer.ok(d);
        });
        h.put("IM_SAY_HI", req -> {
            long peer = req.longParam("peer_uid");
            if (peer == 0) {
                throw new BackendServer.Fail(UserHandlers.ERROR_CODE, "peer_uid 为空");
            }
            GREETED.computeIfAbsent(req.requireUid(), k -> ConcurrentHashMap.newKeySet()).add(peer);
            return BackendServer.ok(null);
        });
    }

    /** Whether one user said hello to another. */
    public static boolean greeted(long from, long to) {
        return GREETED.getOrDefault(from, Set.of()).contains(to);
    }

    /** Adds a user to the feed. */
    public static JsonObject addCard(long uid, String nick, int gender, int age) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("nick", nick);
        p.addProperty("gender", gender);
        p.addProperty("age", age);
        p.addProperty("portrait", "");
        p.addProperty("location", "");
        p.addProperty("sign", "");
        p.addProperty("popularity", 0);
        CARDS.add(p);
        return p;
    }

    /**
     * The users the feed and the batch greeting offer: CARDS, then each user registered with the stand-in
     * who set a gender, with the nick, gender, age (from the birthday), portrait and sign it set.
     */
    static List<JsonObject> cards() {
        List<JsonObject> cards = new ArrayList<>(CARDS);
        Set<Long> listed = new HashSet<>();
        for (JsonObject p : CARDS) {
            listed.add(p.get("uid").getAsLong());
        }
        for (JsonObject u : UserHandlers.registeredProfiles()) {
            int gender = u.get("gender").getAsInt();
            if (gender == 0 || listed.contains(u.get("uid").getAsLong())) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.add("uid", u.get("uid"));
            p.add("nick", u.get("nick"));
            p.addProperty("gender", gender);
            p.addProperty("age", UserHandlers.age(u.get("birthday").getAsString()));
            p.add("portrait", u.get("portrait"));
            p.addProperty("location", "");
            p.addProperty("sign", u.has("sign") ? u.get("sign").getAsString() : "");
            p.addProperty("popularity", 0);
            cards.add(p);
        }
        return cards;
    }

    /**
     * One page of cards (not the caller's own): the caller's gender (1 male, 2 female) picks the other gender; the condition
     * {"age": ["18-25", …]} keeps the cards in any listed range ("all" keeps every card); the cursor
     * is the index of the page's first card, and the next cursor is "" after the last page. The
     * popularity feed orders the cards by popularity, highest first.
     */
    private static JsonObject feed(Req req, boolean popularity) throws Exception {
        long me = req.requireUid();
        int gender = (int) req.longParam("gender");
        int from = (int) req.longParam("cursor");
        List<int[]> ranges = ageRanges(req.json != null ? req.json.get("condition") : null);
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject p : cards()) {
            int g = p.has("gender") ? p.get("gender").getAsInt() : 0;
            if (gender != 0 && g == gender || p.get("uid").getAsLong() == me) {
                continue;
            }
            if (!ranges.isEmpty() && !inRanges(p.has("age") ? p.get("age").getAsInt() : 0, ranges)) {
                continue;
            }
            cards.add(p);
        }
        if (popularity) {
            cards.sort((a, b) -> Integer.compare(pop(b), pop(a)));
        }
        JsonArray list = new JsonArray();
        int end = Math.min(cards.size(), Math.max(from, 0) + PAGE);
        for (int i = Math.max(from, 0); i < end; i++) {
            JsonObject card = new JsonObject();
            card.add("userInfo", cards.get(i).deepCopy());
            JsonObject online = new JsonObject();
            online.addProperty("status", 1);
            online.addProperty("statusTxt", "在线");
            online.addProperty("status_icon", "");
            card.add("onlineInfo", online);
            // 2: already greeted (the card's button opens the chat)
            card.addProperty("operate", greeted(me, cards.get(i).get("uid").getAsLong()) ? 2 : 1);
            list.add(card);
        }
        JsonObject data = new JsonObject();
        data.add("cardList", list);
        data.addProperty("cursor", end < cards.size() ? String.valueOf(end) : "");
        return BackendServer.ok(data);
    }

    private static int pop(JsonObject p) {
        return p.has("popularity") ? p.get("popularity").getAsInt() : 0;
    }

    private static List<int[]> ageRanges(JsonElement condition) {
        List<int[]> ranges = new ArrayList<>();
        if (condition == null || !condition.isJsonObject() || !condition.getAsJsonObject().has("age")) {
            return ranges;
        }
        for (JsonElement v : condition.getAsJsonObject().getAsJsonArray("age")) {
            String s = v.getAsString();
            if ("all".equals(s)) {
                return new ArrayList<>();
            }
            String[] parts = s.split("-");
            if (parts.length == 2) {
                ranges.add(new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())});
            }
        }
        return ranges;
    }

    private static boolean inRanges(int age, List<int[]> ranges) {
        for (int[] r : ranges) {
            if (age >= r[0] && age <= r[1]) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject banners(Req req) throws Exception {
        req.requireUid();
        JsonArray list = new JsonArray();
        for (JsonObject b : BANNERS) {
            list.add(b.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    /** The filter the hall offers: one "age" item with its ranges. */
    private static JsonObject searchConfig(Req req) throws Exception {
        req.requireUid();
        JsonArray input = new JsonArray();
        for (String[] age : AGES) {
            JsonObject o = new JsonObject();
            o.addProperty("text", age[0]);
            o.addProperty("value", age[1]);
            input.add(o);
        }
        JsonObject item = new JsonObject();
        item.addProperty("key", "age");
        item.addProperty("title", "年龄");
        item.add("input", input);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    /** The quick-match button: shown while the feed has users, with up to three of their portraits. */
    private static JsonObject pairingButton(Req req) throws Exception {
        req.requireUid();
        JsonArray avatars = new JsonArray();
        for (JsonObject p : CARDS) {
            if (avatars.size() < 3 && p.has("portrait") && !p.get("portrait").getAsString().isEmpty()) {
                avatars.add(p.get("portrait").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("show", !CARDS.isEmpty());
        data.add("avatars", avatars);
        return BackendServer.ok(data);
    }
}
