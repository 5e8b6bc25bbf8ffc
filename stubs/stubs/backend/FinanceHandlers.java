/*
 * Stand-in for the backend's finance and payment services: wallet balances, the recharge product
 * list, order creation (PRE_PAY_ORDER_V2) and order state (XIANGYUE_PAY_DETAIL_GET). Payment is
 * billing: an order is created unpaid, carries no payment-SDK fields and stays unpaid (order_state 0);
 * only a test's own call to markPaid sets it paid (order_state 2) and credits the coins.
 * Points (income) come only through a test's own creditPoints. Points are exchanged for coins here;
 * a withdraw of points is recorded as requested (prepared, then applied) and nothing is paid.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class FinanceHandlers {

    static final int GOLD_PER_RMB = 10;
    static final int POINT_PER_RMB = 100;
    static final int ORDER_UNPAID = 0, ORDER_PAID = 2;
    /** Recharge products: id -> rmb price (yuan). */
    static final int[][] PRODUCTS = {{1, 6}, {2, 30}, {3, 98}, {4, 298}};
    /** Pay channels offered (manner_settings). */
    static final String[] MANNERS = {"alipay", "weixin"};

    static final class Order {
        final String id;
        final long uid;
        final int productId;
        final int rmb;
        volatile int state = ORDER_UNPAID;

        Order(String id, long uid, int productId, int rmb) {
            this.id = id;
            this.uid = uid;
            this.productId = productId;
            this.rmb = rmb;
        }
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<Long, long[]> WALLETS = new ConcurrentHashMap<>();
    /** uid -> points earned today. */
    private static final Map<Long, long[]> INCOMES = new ConcurrentHashMap<>();
    /** Withdraw goods: yuan -> points. */
    static final int[] WITHDRAW_YUAN = {1, 10, 50, 100};
    /** Coin exchange goods: id -> {coins, points}. */
    static final int[][] EXCHANGE_GOODS = {{1, 10, 100}, {2, 60, 500}, {3, 130, 1000}};
    /** Withdraw prepares (request_id -> uid) and the withdraw requests recorded. */
    private static final Map<String, Long> WITHDRAW_PREPARES = new ConcurrentHashMap<>();
    /** The explanation of the gift coins the recharge page offers ({title, content: [{title, content}]}); a test may set it. */
    public static volatile JsonObject GIFT_COIN_EXPLAIN;
    public static final List<JsonObject> WITHDRAW_REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, Boolean> EXCHANGES_DONE = new ConcurrentHashMap<>();

    private FinanceHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("XIANGYUE_FINANCE_WALLET_INFO_GET", FinanceHandlers::walletInfo);
        h.put("XIANGYUE_PAY_PRODUCT_LIST", FinanceHandlers::products);
        h.put("XIANGYUE_FINANCE_PRODUCT_LIST_RECHARGE_TIP", FinanceHandlers::rechargeTip);
        h.put("PRE_PAY_ORDER_V2", FinanceHandlers::createOrder);
        h.put("XIANGYUE_PAY_DETAIL_GET", FinanceHandlers::orderDetail);
        h.put("XIANGYUE_APP_RECENT_RECHARGE_HISTORY", FinanceHandlers::rechargeHistory);
        h.put("XIANGYUE_FINANCE_USER_INCOMES", FinanceHandlers::incomes);
        h.put("XIANGYUE_FINANCE_WITHDRAW_EXCHANGE_GOODS_LIST", FinanceHandlers::withdrawGoods);
        h.put("XIANGYUE_FINANCE_WITHDRAW_PREPARE", FinanceHandlers::withdrawPrepare);
        h.put("XIANGYUE_FINANCE_WITHDRAW_APPLY", FinanceHandlers::withdrawApply);
        h.put("XIANGYUE_FINANCE_COIN_EXCHANGE_GOODS_LIST", FinanceHandlers::exchangeGoods);
        h.put("XIANGYUE_FINANCE_COIN_EXCHANGE_APPLY", FinanceHandlers::exchangeApply);
        h.put("XIANGYUE_FINANCE_FREE_CHAT_SUBMIT", FinanceHandlers::takeGiftBag);
        h.put("CERT_TWO_FACTOR_CERT_DETAIL", req -> {
            req.requireUid();
            JsonObject d = new JsonObject();
            d.addProperty("is_cert", 0);
            return BackendServer.ok(d);
        });
    }

    /** {gold, point} of a user. */
    static long[] wallet(long uid) {
        return WALLETS.computeIfAbsent(uid, u -> new long[2]);
    }

    /** For a test only: the payment of an order arrived; credits its gold. */
    public static void markPaid(String orderId) {
        Order o = ORDERS.get(orderId);
        if (o != null && o.state == ORDER_UNPAID) {
            o.state = ORDER_PAID;
            wallet(o.uid)[0] += (long) o.rmb * GOLD_PER_RMB;
        }
    }

    /** For a test only: an unpaid order of a user (the one the app just made), or null. */
    public static String unpaidOrderOf(long uid) {
        for (Order o : ORDERS.values()) {
            if (o.uid == uid && o.state == ORDER_UNPAID) {
                return o.id;
            }
        }
        return null;
    }

    /** For a test only: points earned (a call's or a gift's income) arrive for a user. */
    public static void creditPoints(long uid, long points) {
        wallet(uid)[1] += points;
        INCOMES.computeIfAbsent(uid, u -> new long[1])[0] += points;
    }

    private static JsonObject amount(double num) {
        JsonObject a = new JsonObject();
        a.addProperty("num", num);
        return a;
    }

    private static JsonObject walletInfo(Req req) throws Fail {
        long uid = req.requireUid();
        long[] w = wallet(uid);
        JsonObject d = new JsonObject();
        d.addProperty("gold", w[0]);
        d.addProperty("point", w[1]);
        d.addProperty("point_rmb", (double) w[1] / POINT_PER_RMB);
        d.add("coin_info", amount(w[0]));
        d.add("point_info", amount(w[1]));
        d.add("today_point_info", amount(INCOMES.computeIfAbsent(uid, u -> new long[1])[0]));
        return BackendServer.ok(d);
    }

    /** The points a user holds (what the exchange page offers to spend). */
    private static JsonObject incomes(Req req) throws Fail {
        JsonObject d = new JsonObject();
        d.addProperty("total_num", wallet(req.requireUid())[1]);
        return BackendServer.ok(d);
    }

    private static JsonObject withdrawGoods(Req req) throws Fail {
        req.requireUid();
        JsonArray goods = new JsonArray();
        for (int yuan : WITHDRAW_YUAN) {
            JsonObject g = new JsonObject();
            g.addProperty("to_coin_num", yuan);
            g.addProperty("from_coin_num", yuan * POINT_PER_RMB);
            goods.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("goods", goods);
        return BackendServer.ok(d);
    }

    /**
     * Who may take money out: a phone-bound account (30005: signed up by phone or bound one later),
     * real-name (20015), face (30006) and real-person (100101) certification passed, a completed
     * profile (61000, a nick).
     */
    private static void checkWithdrawer(long uid) throws Fail {
        UserHandlers.User u = UserHandlers.user(uid);
        if (!u.account.matches("\\d{6,}") && !u.binds.containsKey("phone")) {
            throw new Fail(30005, "请先绑定手机号");
        }
        if (u.certs.getOrDefault(UserHandlers.CERT_REAL_NAME, 0) != UserHandlers.CERT_PASSED) {
            throw new Fail(20015, "请先完成实名认证");
        }
        if (u.certs.getOrDefault(UserHandlers.CERT_FACE, 0) != UserHandlers.CERT_PASSED) {
            throw new Fail(30006, "请先完成人脸认证");
        }
        if (u.certs.getOrDefault(UserHandlers.CERT_REAL_PERSON, 0) != UserHandlers.CERT_PASSED) {
            throw new Fail(100101, "请先完成真人认证");
        }
        if (u.profile.get("nick").getAsString().isEmpty()) {
            throw new Fail(61000, "请先完善个人资料");
        }
    }

    private static JsonObject withdrawPrepare(Req req) throws Fail {
        long uid = req.requireUid();
        checkWithdrawer(uid);
        long points = wallet(uid)[1];
        long money = req.longParam("money");
        if (money * POINT_PER_RMB > points) {
            throw new Fail(20007, "积分不足");
        }
        String requestId = UUID.randomUUID().toString().replace("-", "");
        WITHDRAW_PREPARES.put(requestId, uid);
        JsonObject d = new JsonObject();
        d.addProperty("request_id", requestId);
        d.addProperty("tax_rate", 0.0);
        d.addProperty("withdraw_rate", POINT_PER_RMB);
        d.addProperty("is_withdraw_free", true);
        d.addProperty("frozen_money", 0);
        d.addProperty("frozen_content", "");
        d.addProperty("withdraw_hints", POINT_PER_RMB + "积分可提现1元，提现申请审核通过后到账");
        d.addProperty("withdraw_money", points * 100 / POINT_PER_RMB);
        return BackendServer.ok(d);
    }

    /** The withdraw request (an encrypted string) is recorded as requested; nothing is paid. */
    private static JsonObject withdrawApply(Req req) throws Fail {
        long uid = req.requireUid();
        JsonObject rec = new JsonObject();
        rec.addProperty("uid", uid);
        rec.addProperty("request", req.param("requestStr"));
        rec.addProperty("state", "requested");
        WITHDRAW_REQUESTS.add(rec);
        return BackendServer.ok(null);
    }

    private static JsonObject exchangeGoods(Req req) throws Fail {
        req.requireUid();
        JsonArray goods = new JsonArray();
        for (int[] g : EXCHANGE_GOODS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", g[0]);
            item.addProperty("coin_exchange_num", g[1]);
            item.addProperty("coin_cost_num", g[2]);
            item.addProperty("coin_cost_type", "point");
            goods.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("goods", goods);
        return BackendServer.ok(d);
    }

    /** Points for coins: the goods' points are taken and its coins given, once per request id. */
    private static JsonObject exchangeApply(Req req) throws Fail {
        long uid = req.requireUid();
        long id = req.longParam("id");
        int[] goods = null;
        for (int[] g : EXCHANGE_GOODS) {
            if (g[0] == id) {
                goods = g;
            }
        }
        if (goods == null) {
            throw new Fail(1003, "商品不存在");
        }
        String requestId = uid + ":" + req.param("request_id");
        if (EXCHANGES_DONE.containsKey(requestId)) {
            return BackendServer.ok(null);
        }
        long[] w = wallet(uid);
        synchronized (w) {
            if (w[1] < goods[2]) {
                throw new Fail(20007, "积分不足");
            }
            w[1] -= goods[2];
            w[0] += goods[1];
        }
        EXCHANGES_DONE.put(requestId, true);
        return BackendServer.ok(null);
    }

    /** What a recharge level brings (no bonus here): its coins, in texts and call seconds at the default chat prices. */
    private static JsonObject rechargeTip(Req req) throws Fail {
        req.requireUid();
        for (int[] p : PRODUCTS) {
            if (p[0] == req.longParam("charge_id")) {
                int gold = p[1] * GOLD_PER_RMB;
                JsonObject d = new JsonObject();
                d.addProperty("charge_id", p[0]);
                d.addProperty("money_cent", p[1] * 100);
                d.addProperty("gold_num", gold);
                d.addProperty("bonus_num", 0);
                d.addProperty("cost_im_times", gold / UserMoreHandlers.TEXT_PRICES[1][1]);
                d.addProperty("cost_call_seconds", String.valueOf(gold * 60 / UserMoreHandlers.VIDEO_PRICES[1][1]));
                return BackendServer.ok(d);
            }
        }
        throw new Fail(1, "充值档位不存在");
    }

    private static JsonObject products(Req req) throws Fail {
        req.requireUid();
        JsonArray list = new JsonArray();
        for (int[] p : PRODUCTS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", p[0]);
            item.addProperty("rmb", p[1]);
            item.addProperty("gold", p[1] * GOLD_PER_RMB);
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("gold", wallet(req.uid())[0]);
        // the same levels and balance under the names the recharge pages read (RspGetRechargeInfoEntity)
        JsonArray levels = new JsonArray();
        for (int[] p : PRODUCTS) {
            JsonObject level = new JsonObject();
            level.addProperty("chargeId", p[0]);
            level.addProperty("goldNum", p[1] * GOLD_PER_RMB);
            level.addProperty("money", p[1]);
            levels.add(level);
        }
        d.add("rechargeList", levels);
        d.addProperty("balance", wallet(req.uid())[0]);
        d.addProperty("coin_num", wallet(req.uid())[0]);
        d.addProperty("gift_coin_num", 0);
        JsonObject manners = new JsonObject();
        JsonArray channels = new JsonArray();
        for (String m : MANNERS) {
            channels.add(m);
        }
        manners.add("manners", channels);
        manners.addProperty("default_manner", MANNERS[0]);
        d.add("manner_settings", manners);
        if (GIFT_COIN_EXPLAIN != null) {
            d.add("gift_coin_explain", GIFT_COIN_EXPLAIN);
        }
        return BackendServer.ok(d);
    }

    /** The recharge marquee: one line per paid order. */
    private static JsonObject rechargeHistory(Req req) throws Fail {
        req.requireUid();
        JsonArray lines = new JsonArray();
        for (Order o : ORDERS.values()) {
            if (o.state == ORDER_PAID) {
                lines.add("用户" + o.uid + "充值了" + o.rmb * GOLD_PER_RMB + "金币");
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", lines);
        return BackendServer.ok(d);
    }

    private static JsonObject createOrder(Req req) throws Fail {
        long uid = req.requireUid();
        long productId = req.longParam("product_id");
        if (productId == 0) {
            productId = req.longParam("charge_id");
        }
        if (productId == 0) {
            productId = req.longParam("pay_type"); // RqGetOrderParams: pay_type = the level's chargeId
        }
        int rmb = -1;
        for (int[] p : PRODUCTS) {
            if (p[0] == productId) {
                rmb = p[1];
            }
        }
        if (rmb < 0) {
            throw new Fail(1003, "商品不存在");
        }
        Order o = new Order(UUID.randomUUID().toString().replace("-", ""), uid, (int) productId, rmb);
        ORDERS.put(o.id, o);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.id);
        d.add("detail", new JsonObject());
        return BackendServer.ok(d);
    }

    private static JsonObject orderDetail(Req req) throws Fail {
        long uid = req.requireUid();
        Order o = ORDERS.get(req.param("buz_id"));
        if (o == null || o.uid != uid) {
            throw new Fail(1004, "订单不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.id);
        d.addProperty("order_state", o.state);
        d.addProperty("orderState", o.state);
        JsonObject balance = new JsonObject();
        balance.addProperty("coin_num", wallet(uid)[0]);
        balance.addProperty("gift_coin_num", 0);
        d.add("balance_detail", balance);
        d.addProperty("rmb", o.rmb);
        d.addProperty("num", o.state == ORDER_PAID ? o.rmb * GOLD_PER_RMB : 0);
        return BackendServer.ok(d);
    }

    /** Users who took the newcomer gift bag (XIANGYUE_FINANCE_FREE_CHAT_SUBMIT); each takes it once. */
    public static final java.util.Set<Long> GIFT_BAGS_TAKEN = ConcurrentHashMap.newKeySet();

    static JsonObject takeGiftBag(Req req) throws Fail {
        if (!GIFT_BAGS_TAKEN.add(req.requireUid())) {
            throw new Fail(20008, "礼包已领取");
        }
        return BackendServer.ok(new JsonObject());
    }
}
