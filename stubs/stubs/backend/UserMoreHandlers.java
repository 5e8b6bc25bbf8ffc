/*
 * Stand-in for the backend's task centre and daily sign-in (XIANGYUE_TASK_TAB_LIST, XIANGYUE_TASK_DRAW,
 * XIANGYUE_SIGN_TAB_LIST, XIANGYUE_TASK_STAT; chat prices: XIANGYUE_USER_SETTING_CONFIG / _VIEW / _SAVE). A task is done when the user's own state shows it (a nick
 * set, a portrait set, someone followed); claiming a done task credits its gold to the wallet once.
 * Signing in credits the reward of the day of the user's streak, once a day.
 * Female batch greeting (XIANGYUE_STRATEGY_PICKUP_V2_*): the list offers the hall's users of the other
 * gender, with the seconds of the cool-down a send starts; a submit greets those offered and starts
 * the cool-down, during which the list answers 30003 with the seconds left. The anti-cheat token of a scene (XIANGYUE_USER_YD_DATA_V2) is kept.
 * List and submit need a phone (30005) and the face certification (30006), as the app's greeting gate reads it.
 * Greeting material: each user's texts, voices, pictures and videos are stored (status 0 = under
 * review), listed, deleted by id; a voice's remark can be changed and one video made the default.
 * Guard (XIANGYUE_FINANCE_GUARD_*): buying a guard of a peer spends the goods' gold from the wallet
 * (40007 when short) and adds its days to the guard; the guarded peer's members list shows the buyer.
 * A remark on another user (XIANGYUE_USER_REMARK) is kept per user.
 * Props (USER_PROPS_LIST / USER_PROPS_USE): the props a user holds, paged by cursor; using one spends
 * one of it. A user gets props through grantProp (what a purchase or a reward would do).
 * Yuanbao (USER_YUAN_BAO_DETAIL, YUAN_BAO_LIST): a user's balance and its records by month (yyyyMM),
 * newest first, paged by cursor; grantYuanbao records what a reward would add.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class UserMoreHandlers {

    /** Task stats as the task rows read them: 0 to do, 2 done and unclaimed, 3 claimed. */
    static final int TASK_TODO = 0, TASK_CLAIMABLE = 2, TASK_CLAIMED = 3;
    /** Sign-in button states: 1 may sign today, 3 signed today. */
    static final int SIGN_OPEN = 1, SIGN_DONE = 3;
    static final String SIGN_TASK = "sign_in";
    /** Gold of each day of a seven-day sign-in streak. */
    static final int[] SIGN_REWARDS = {5, 10, 15, 20, 25, 30, 50};
    /** {task_id, name, gold}. */
    static final String[][] TASKS = {
            {"task_nick", "设置昵称", "5"},
            {"task_portrait", "上传头像", "10"},
            {"task_follow", "关注一位用户", "10"},
    };

    /** uid -> ids of the tasks claimed. */
    private static final Map<Long, Set<String>> CLAIMED = new ConcurrentHashMap<>();
    /** uid -> days signed in, oldest first. */
    private static final Map<Long, List<LocalDate>> SIGNS = new ConcurrentHashMap<>();

    /** Code of a list asked for during the cool-down. */
    static final int PICKUP_COOL_DOWN = 30003;
    static final long PICKUP_COOL_DOWN_MS = 30 * 60 * 1000L;
    static final int PICKUP_CARDS = 9;
    /** uid -> end of the batch-greeting cool-down (epoch ms). */
    private static final Map<Long, Long> PICKUP_UNTIL = new ConcurrentHashMap<>();
    /** uid -> the uids offered by the last list. */
    private static final Map<Long, List<Long>> PICKUP_OFFERED = new ConcurrentHashMap<>();
    /** uid -> {uid greeted, greeting id, greeting type} of each greeting sent. */
    public static final Map<Long, List<long[]>> GREETINGS = new ConcurrentHashMap<>();
    /** uid -> peer uid -> the remark the user gave the peer. */
    public static final Map<Long, Map<Long, String>> REMARKS = new ConcurrentHashMap<>();
    /** uid -> scene -> the last anti-cheat token posted. */
    public static final Map<Long, Map<String, String>> YD_TOKENS = new ConcurrentHashMap<>();

    private UserMoreHandlers() {
    }

    /** The price tiers a user may charge: {id, coins} per text message and per video minute. */
    static final int[][] TEXT_PRICES = {{1, 0}, {2, 10}, {3, 20}, {4, 50}};
    static final int[][] VIDEO_PRICES = {{11, 50}, {12, 100}, {13, 200}};
    /** uid -> {text price id, video price id} chosen (XIANGYUE_USER_SETTING_SAVE). */
    private static final Map<Long, int[]> CHAT_PRICES = new ConcurrentHashMap<>();

    private static JsonArray tiers(int[][] prices) {
        JsonArray list = new JsonArray();
        for (int[] p : prices) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("value", String.valueOf(p[1]));
            list.add(o);
        }
        return list;
    }

    private static int coins(int[][] prices, int id) {
        for (int[] p : prices) {
            if (p[0] == id) {
                return p[1];
            }
        }
        return prices[0][1];
    }

    private static boolean known(int[][] prices, int id) {
        for (int[] p : prices) {
            if (p[0] == id) {
                return true;
            }
        }
        return false;
    }

    /** The coins a text to this user costs: the text tier it chose, none until it chose. */
    static int textPrice(long uid) {
        int[] chosen = CHAT_PRICES.get(uid);
        return chosen == null ? 0 : coins(TEXT_PRICES, chosen[0]);
    }

    /** The chat prices of a user: the tiers it chose, the second ones until it chose. */
    private static JsonObject chatPrices(long uid) {
        int[] chosen = CHAT_PRICES.getOrDefault(uid, new int[]{TEXT_PRICES[1][0], VIDEO_PRICES[1][0]});
        JsonObject d = new JsonObject();
        d.addProperty("chat_im_text", String.valueOf(coins(TEXT_PRICES, chosen[0])));
        d.addProperty("chat_video", String.valueOf(coins(VIDEO_PRICES, chosen[1])));
        return d;
    }

    static void register(Map<String, Handler> h) {
        h.put("XIANGYUE_TASK_TAB_LIST", UserMoreHandlers::taskTabs);
        h.put("XIANGYUE_TASK_DRAW", UserMoreHandlers::drawTask);
        h.put("XIANGYUE_USER_SETTING_CONFIG", req -> {
            req.requireUid();
            JsonObject d = new JsonObject();
            d.add("chat_im_text", tiers(TEXT_PRICES));
            d.add("chat_video", tiers(VIDEO_PRICES));
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_SETTING_VIEW", req -> {
            long uid = req.requireUid();
            long id = req.longParam("id");
            return BackendServer.ok(chatPrices(id == 0 ? uid : id));
        });
        h.put("XIANGYUE_USER_SETTING_SAVE", req -> {
            long uid = req.requireUid();
            int[] chosen = CHAT_PRICES.computeIfAbsent(uid, k -> new int[]{TEXT_PRICES[1][0], VIDEO_PRICES[1][0]});
            String text = req.param("chat_im_text");
            String video = req.param("chat_video");
            if (!text.isEmpty()) {
                if (!known(TEXT_PRICES, Integer.parseInt(text))) {
                    throw new Fail(UserHandlers.ERROR_CODE, "价格不存在");
                }
                chosen[0] = Integer.parseInt(text);
            }
            if (!video.isEmpty()) {
                if (!known(VIDEO_PRICES, Integer.parseInt(video))) {
                    throw new Fail(UserHandlers.ERROR_CODE, "价格不存在");
                }
                chosen[1] = Integer.parseInt(video);
            }
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_SIGN_TAB_LIST", req -> {
            JsonObject d = new JsonObject();
            d.add("sign_tab", signTab(req.requireUid()));
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_TASK_STAT", req -> {
            long uid = req.requireUid();
            int unclaimed = 0;
            for (String[] t : TASKS) {
                if (taskStat(uid, t[0]) == TASK_CLAIMABLE) {
                    unclaimed += Integer.parseInt(t[2]);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("content", unclaimed > 0 ? "有" + unclaimed + "金币待领取" : "");
            d.addProperty("unclaimed_reward", unclaimed);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_STRATEGY_PICKUP_V2_NEXT_CYCLE_TIME", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("countDownTime", pickupSecondsLeft(req.requireUid()));
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_STRATEGY_PICKUP_V2_LIST", UserMoreHandlers::pickupList);
        h.put("XIANGYUE_STRATEGY_PICKUP_V2_SUBMIT", UserMoreHandlers::pickupSubmit);
        h.put("XIANGYUE_TEXT_LIST", req -> materialList(req, "text", "textList"));
        h.put("XIANGYUE_TEXT_SUBMIT", req -> addMaterial(req, "text", "text", req.param("content")));
        h.put("XIANGYUE_TEXT_DEL", req -> delMaterial(req, "text"));
        h.put("XIANGYUE_VOICE_LIST", req -> materialList(req, "voice", "cardList"));
        h.put("XIANGYUE_VOICE_SUBMIT", req -> {
            JsonObject v = newMaterial(req, "voice", "url", req.param("audioInfo"));
            v.addProperty("time", req.longParam("duration"));
            v.addProperty("remark", req.param("note"));
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_VOICE_DEL", req -> delMaterial(req, "voice"));
        h.put("XIANGYUE_VOICE_UPDATE", req -> {
            findMaterial(req, "voice").addProperty("remark", req.param("string"));
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_PICTURE_LIST", req -> materialList(req, "picture", "picList"));
        h.put("XIANGYUE_PICTURE_SUBMIT", req -> addMaterial(req, "picture", "url", req.param("url")));
        h.put("XIANGYUE_PICTURE_DEL", req -> delMaterial(req, "picture"));
        h.put("XIANGYUE_BATCH_GET_ACCOST_VEDEO_LIST", req -> {
            JsonArray list = new JsonArray();
            materials(req.requireUid(), "video").forEach(list::add);
            return BackendServer.ok(list);
        });
        h.put("XIANGYUE_ADD_ACCOST_VIDEO", req -> {
            newMaterial(req, "video", "url", req.param("url")).addProperty("buss_type", 0);
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_REMOVE_ACCOST_VIDEO", req -> delMaterial(req, "video"));
        h.put("XIANGYUE_ACCOST_VOICE_VIDEO_SET", req -> {
            JsonObject chosen = findMaterial(req, "video");
            boolean on = !"0".equals(req.param("isDefault")) && !"false".equals(req.param("isDefault"));
            for (JsonObject v : materials(req.requireUid(), "video")) {
                v.addProperty("buss_type", v == chosen && on ? 1 : 0);
            }
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_FINANCE_GUARD_GOODS", UserMoreHandlers::guardGoods);
        h.put("XIANGYUE_FINANCE_GUARD_BUY", UserMoreHandlers::buyGuard);
        h.put("XIANGYUE_USER_GUARD_MEMBERS", UserMoreHandlers::guardMembers);
        h.put("XIANGYUE_USER_REMARK", req -> {
            long uid = req.requireUid();
            long peer = UserHandlers.user(req.longParam("uid")).uid;
            REMARKS.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(peer, req.param("string"));
            return BackendServer.ok(null);
        });
        h.put("USER_PROPS_LIST", UserMoreHandlers::propList);
        h.put("USER_PROPS_USE", UserMoreHandlers::useProp);
        h.put("USER_YUAN_BAO_DETAIL", req -> {
            long uid = req.requireUid();
            long sum = 0;
            for (JsonObject r : YUANBAO.getOrDefault(uid, new ArrayList<>())) {
                sum += r.get("num").getAsLong() * (r.get("type").getAsInt() == YUANBAO_IN ? 1 : -1);
            }
            JsonObject d = new JsonObject();
            d.addProperty("num", sum);
            return BackendServer.ok(d);
        });
        h.put("YUAN_BAO_LIST", UserMoreHandlers::yuanbaoList);
        h.put("XIANGYUE_USER_YD_DATA_V2", req -> {
            long uid = req.requireUid();
            YD_TOKENS.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(req.param("scene"), req.param("token"));
            return BackendServer.ok(null);
        });
    }

    /** uid -> kind (text, voice, picture, video) -> items, oldest first. */
    private static final Map<Long, Map<String, List<JsonObject>>> MATERIALS = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong NEXT_MATERIAL = new java.util.concurrent.atomic.AtomicLong(1);

    static List<JsonObject> materials(long uid, String kind) throws Fail {
        UserHandlers.user(uid);
        return MATERIALS.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(kind, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private static JsonObject materialList(Req req, String kind, String listName) throws Fail {
        JsonArray list = new JsonArray();
        materials(req.requireUid(), kind).forEach(list::add);
        JsonObject d = new JsonObject();
        d.add(listName, list);
        return BackendServer.ok(d);
    }

    private static JsonObject newMaterial(Req req, String kind, String field, String value) throws Fail {
        if (value.isEmpty()) {
            throw new Fail(UserHandlers.ERROR_CODE, "内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", NEXT_MATERIAL.getAndIncrement());
        m.addProperty(field, value);
        m.addProperty("status", 0);
        m.addProperty("created_at", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        materials(req.requireUid(), kind).add(m);
        return m;
    }

    private static JsonObject addMaterial(Req req, String kind, String field, String value) throws Fail {
        newMaterial(req, kind, field, value);
        return BackendServer.ok(null);
    }

    private static JsonObject findMaterial(Req req, String kind) throws Fail {
        long id = req.longParam("id");
        for (JsonObject m : materials(req.requireUid(), kind)) {
            if (m.get("id").getAsLong() == id) {
                return m;
            }
        }
        throw new Fail(UserHandlers.ERROR_CODE, "内容不存在");
    }

    private static JsonObject delMaterial(Req req, String kind) throws Fail {
        materials(req.requireUid(), kind).remove(findMaterial(req, kind));
        return BackendServer.ok(null);
    }

    /** Code of a purchase the wallet's gold does not cover. */
    static final int GOLD_SHORT = 40007;
    /** {id, days, gold} of the guard goods; the second is offered as the default. */
    static final int[][] GUARD_GOODS = {{1, 7, 520}, {2, 30, 1314}, {3, 90, 3344}};
    /** guarded uid -> guardian uid -> {end of the guard (epoch ms), days bought in all}. */
    private static final Map<Long, Map<Long, long[]>> GUARDS = new ConcurrentHashMap<>();

    private static long[] guard(long guardian, long guarded) {
        return GUARDS.computeIfAbsent(guarded, k -> new ConcurrentHashMap<>()).computeIfAbsent(guardian, k -> new long[2]);
    }

    private static JsonObject guardGoods(Req req) throws Fail {
        long uid = req.requireUid();
        long peer = UserHandlers.user(req.longParam("peer_uid")).uid;
        long left = guard(uid, peer)[0] - System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (int i = 0; i < GUARD_GOODS.length; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("id", GUARD_GOODS[i][0]);
            g.addProperty("name", GUARD_GOODS[i][1] + "天守护");
            g.addProperty("day", GUARD_GOODS[i][1]);
            g.addProperty("gold", GUARD_GOODS[i][2]);
            g.addProperty("is_default", i == 1 ? 1 : 0);
            list.add(g);
        }
        JsonObject d = new JsonObject();
        d.addProperty("remainder", left > 0 ? left / 1000 : 0);
        d.add("list", list);
        return BackendServer.ok(d);
    }

    private static JsonObject buyGuard(Req req) throws Fail {
        long uid = req.requireUid();
        long peer = UserHandlers.user(req.longParam("peerUid")).uid;
        for (int[] goods : GUARD_GOODS) {
            if (goods[0] == req.longParam("id")) {
                long[] wallet = FinanceHandlers.wallet(uid);
                synchronized (wallet) {
                    if (wallet[0] < goods[2]) {
                        throw new Fail(GOLD_SHORT, "金币不足，请先充值");
                    }
                    wallet[0] -= goods[2];
                }
                long[] g = guard(uid, peer);
                synchronized (g) {
                    g[0] = Math.max(g[0], System.currentTimeMillis()) + goods[1] * 24L * 3600 * 1000;
                    g[1] += goods[1];
                }
                return BackendServer.ok(null);
            }
        }
        throw new Fail(UserHandlers.ERROR_CODE, "没有这个守护商品");
    }

    private static JsonObject guardMembers(Req req) throws Fail {
        long uid = req.requireUid();
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, long[]> e : GUARDS.getOrDefault(uid, new ConcurrentHashMap<>()).entrySet()) {
            if (e.getValue()[0] > System.currentTimeMillis()) {
                JsonObject p = UserHandlers.profile(e.getKey());
                JsonObject m = new JsonObject();
                m.addProperty("uid", e.getKey());
                m.add("avatar", p.get("portrait"));
                m.add("nickname", p.get("nick"));
                m.addProperty("num", e.getValue()[1]);
                m.addProperty("intimacys", 0);
                m.addProperty("online", 0);
                list.add(m);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("has_more", false);
        d.addProperty("cursor", "");
        return BackendServer.ok(d);
    }

    static final int PROPS_PAGE = 20;
    /** uid -> props held, in the order received: {props_id, name, num, received (epoch s)}. */
    private static final Map<Long, List<JsonObject>> PROPS = new ConcurrentHashMap<>();

    /** A user receives num of a prop. */
    public static void grantProp(long uid, long propsId, String name, int num) {
        List<JsonObject> held = PROPS.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        synchronized (held) {
            for (JsonObject p : held) {
                if (p.get("props_id").getAsLong() == propsId) {
                    p.addProperty("num", p.get("num").getAsInt() + num);
                    return;
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("props_id", propsId);
            p.addProperty("name", name);
            p.addProperty("num", num);
            p.addProperty("props_img", "");
            p.addProperty("is_new", true);
            p.addProperty("date_desc", java.time.LocalDate.now().toString());
            held.add(p);
        }
    }

    private static JsonObject propList(Req req) throws Fail {
        long uid = req.requireUid();
        List<JsonObject> held = PROPS.getOrDefault(uid, new ArrayList<>());
        int start = req.param("cursor").isEmpty() ? 0 : (int) req.longParam("cursor");
        JsonArray list = new JsonArray();
        for (int i = start; i < held.size() && list.size() < PROPS_PAGE; i++) {
            list.add(held.get(i));
        }
        int end = start + list.size();
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("hasMore", end < held.size());
        d.addProperty("cursor", String.valueOf(end));
        return BackendServer.ok(d);
    }

    private static JsonObject useProp(Req req) throws Fail {
        long uid = req.requireUid();
        long propsId = req.longParam("props_id");
        List<JsonObject> held = PROPS.getOrDefault(uid, new ArrayList<>());
        synchronized (held) {
            for (JsonObject p : held) {
                if (p.get("props_id").getAsLong() == propsId && p.get("num").getAsInt() > 0) {
                    p.addProperty("num", p.get("num").getAsInt() - 1);
                    p.addProperty("is_new", false);
                    if (p.get("num").getAsInt() == 0) {
                        held.remove(p);
                    }
                    JsonObject d = new JsonObject();
                    d.addProperty("tip", "已使用" + p.get("name").getAsString());
                    return BackendServer.ok(d);
                }
            }
        }
        throw new Fail(UserHandlers.ERROR_CODE, "没有这个道具");
    }

    /** Record types: yuanbao received, spent. */
    static final int YUANBAO_IN = 1, YUANBAO_OUT = 2;
    /** uid -> records {text, type, num, created_at (epoch s)}, oldest first. */
    private static final Map<Long, List<JsonObject>> YUANBAO = new ConcurrentHashMap<>();

    /** A user receives num yuanbao at the given time (epoch seconds), described by text. */
    public static void grantYuanbao(long uid, String text, int num, long at) {
        JsonObject r = new JsonObject();
        r.addProperty("text", text);
        r.addProperty("type", YUANBAO_IN);
        r.addProperty("num", num);
        r.addProperty("created_at", at);
        YUANBAO.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(r);
    }

    private static JsonObject yuanbaoList(Req req) throws Fail {
        long uid = req.requireUid();
        if (req.longParam("uid") != uid) {
            throw new Fail(UserHandlers.ERROR_CODE, "只能查看自己的元宝明细");
        }
        String month = req.param("month");
        List<JsonObject> inMonth = new ArrayList<>();
        for (JsonObject r : YUANBAO.getOrDefault(uid, new ArrayList<>())) {
            java.time.LocalDate day = java.time.Instant.ofEpochSecond(r.get("created_at").getAsLong())
                    .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            if (month.equals(String.format(java.util.Locale.US, "%04d%02d", day.getYear(), day.getMonthValue()))) {
                inMonth.add(0, r);
            }
        }
        int start = (int) req.longParam("cursor");
        int size = req.longParam("page_size") > 0 ? (int) req.longParam("page_size") : 20;
        JsonArray list = new JsonArray();
        for (int i = start; i < inMonth.size() && list.size() < size; i++) {
            list.add(inMonth.get(i));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("has_more", start + list.size() < inMonth.size());
        d.addProperty("cursor", start + list.size());
        return BackendServer.ok(d);
    }

    private static int pickupSecondsLeft(long uid) throws Fail {
        UserHandlers.user(uid);
        long left = PICKUP_UNTIL.getOrDefault(uid, 0L) - System.currentTimeMillis();
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    /**
     * Who may greet in a batch: an account with a phone (its own or bound later; else 30005) and
     * the face certification passed (cert_key 3, the status the app's greeting gate reads; else 30006).
     */
    private static void checkPickupUser(long uid) throws Fail {
        UserHandlers.User u = UserHandlers.user(uid);
        if (!u.account.matches("\\d{6,}") && !u.binds.containsKey("phone")) {
            throw new Fail(30005, "请先绑定手机号");
        }
        if (u.certs.getOrDefault(UserHandlers.CERT_FACE, 0) != UserHandlers.CERT_PASSED) {
            throw new Fail(30006, "请先完成用户认证");
        }
    }

    private static JsonObject pickupList(Req req) throws Fail {
        long uid = req.requireUid();
        checkPickupUser(uid);
        int left = pickupSecondsLeft(uid);
        if (left > 0) {
            JsonObject d = new JsonObject();
            d.addProperty("countDownTime", left);
            JsonObject reply = BackendServer.error(PICKUP_COOL_DOWN, "打招呼冷却中，请" + (left + 59) / 60 + "分钟后再来");
            reply.add("data", d);
            return reply;
        }
        int gender = UserHandlers.profile(uid).get("gender").getAsInt();
        JsonArray cards = new JsonArray();
        List<Long> offered = new ArrayList<>();
        for (JsonObject card : HallHandlers.cards()) {
            if (cards.size() < PICKUP_CARDS && card.get("uid").getAsLong() != uid && card.get("gender").getAsInt() != gender) {
                cards.add(card);
                offered.add(card.get("uid").getAsLong());
            }
        }
        PICKUP_OFFERED.put(uid, offered);
        JsonObject d = new JsonObject();
        d.add("cardList", cards);
        // the cool-down a send of this list starts
        d.addProperty("countDownTime", PICKUP_COOL_DOWN_MS / 1000);
        return BackendServer.ok(d);
    }

    private static JsonObject pickupSubmit(Req req) throws Fail {
        long uid = req.requireUid();
        checkPickupUser(uid);
        if (pickupSecondsLeft(uid) > 0) {
            throw new Fail(PICKUP_COOL_DOWN, "打招呼冷却中");
        }
        List<Long> offered = PICKUP_OFFERED.remove(uid);
        if (offered == null || offered.isEmpty()) {
            throw new Fail(UserHandlers.ERROR_CODE, "没有可打招呼的用户");
        }
        List<long[]> sent = GREETINGS.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (long peer : offered) {
            sent.add(new long[]{peer, req.longParam("chatId"), req.longParam("type")});
        }
        PICKUP_UNTIL.put(uid, System.currentTimeMillis() + PICKUP_COOL_DOWN_MS);
        return BackendServer.ok(null);
    }

    private static boolean taskDone(long uid, String taskId) throws Fail {
        UserHandlers.User u = UserHandlers.user(uid);
        switch (taskId) {
            case "task_nick":
                return !u.profile.get("nick").getAsString().isEmpty();
            case "task_portrait":
                return !u.profile.get("portrait").getAsString().isEmpty();
            case "task_follow":
                return !u.follows.isEmpty();
            default:
                return false;
        }
    }

    private static int taskStat(long uid, String taskId) throws Fail {
        if (CLAIMED.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).contains(taskId)) {
            return TASK_CLAIMED;
        }
        return taskDone(uid, taskId) ? TASK_CLAIMABLE : TASK_TODO;
    }

    private static JsonObject taskTabs(Req req) throws Fail {
        long uid = req.requireUid();
        JsonArray tasks = new JsonArray();
        for (String[] t : TASKS) {
            JsonObject reward = new JsonObject();
            reward.addProperty("num", Integer.parseInt(t[2]));
            reward.addProperty("num_desc", "+" + t[2]);
            reward.addProperty("coin_kind_desc", "金币");
            JsonObject task = new JsonObject();
            task.addProperty("task_id", t[0]);
            task.addProperty("img_url", "");
            task.addProperty("task_name", t[1]);
            task.add("reward_info", reward);
            task.addProperty("stat", taskStat(uid, t[0]));
            task.addProperty("jump", "");
            tasks.add(task);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("title", "每日任务");
        tab.add("task_list", tasks);
        JsonArray tabs = new JsonArray();
        tabs.add(tab);
        JsonObject d = new JsonObject();
        d.add("task_tab", tabs);
        return BackendServer.ok(d);
    }

    private static JsonObject drawTask(Req req) throws Fail {
        long uid = req.requireUid();
        String taskId = req.param("task_id");
        if (SIGN_TASK.equals(taskId)) {
            List<LocalDate> days = signs(uid);
            synchronized (days) {
                if (signedToday(days)) {
                    throw new Fail(UserHandlers.ERROR_CODE, "今天已签到");
                }
                FinanceHandlers.wallet(uid)[0] += SIGN_REWARDS[streakDay(days) - 1];
                days.add(LocalDate.now());
            }
            return BackendServer.ok(null);
        }
        for (String[] t : TASKS) {
            if (t[0].equals(taskId)) {
                if (taskStat(uid, taskId) != TASK_CLAIMABLE) {
                    throw new Fail(UserHandlers.ERROR_CODE, "任务未完成或已领取");
                }
                if (CLAIMED.get(uid).add(taskId)) {
                    FinanceHandlers.wallet(uid)[0] += Integer.parseInt(t[2]);
                }
                return BackendServer.ok(null);
            }
        }
        throw new Fail(UserHandlers.ERROR_CODE, "没有这个任务");
    }

    private static List<LocalDate> signs(long uid) {
        return SIGNS.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static boolean signedToday(List<LocalDate> days) {
        return !days.isEmpty() && days.get(days.size() - 1).equals(LocalDate.now());
    }

    /** The day of the streak today falls on (1..7): a streak broken by a missed day starts again. */
    private static int streakDay(List<LocalDate> days) {
        int streak = 0;
        LocalDate expect = signedToday(days) ? LocalDate.now() : LocalDate.now().minusDays(1);
        for (int i = days.size() - 1; i >= 0 && days.get(i).equals(expect); i--) {
            streak++;
            expect = expect.minusDays(1);
        }
        int done = signedToday(days) ? streak - 1 : streak;
        return done % SIGN_REWARDS.length + 1;
    }

    private static JsonObject signTab(long uid) throws Fail {
        UserHandlers.user(uid);
        List<LocalDate> days = signs(uid);
        synchronized (days) {
            int today = streakDay(days);
            boolean signed = signedToday(days);
            JsonArray rewards = new JsonArray();
            for (int i = 0; i < SIGN_REWARDS.length; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("reward", String.valueOf(SIGN_REWARDS[i]));
                r.addProperty("is_sign", i < today - 1 || (signed && i == today - 1));
                r.addProperty("img_url", "");
                r.addProperty("desc", "第" + (i + 1) + "天");
                rewards.add(r);
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("task_id", SIGN_TASK);
            tab.addProperty("task_stat", signed ? SIGN_DONE : SIGN_OPEN);
            tab.addProperty("cur_sign_day", today);
            tab.add("sign_reward_list", rewards);
            return tab;
        }
    }
}
