/*
 * Stand-in for the backend's account and user-centre services: SMS codes, phone / email / one-tap /
 * visitor login creating a user and a session (uid + sid), password set (after a code check) and
 * password login, session check and logout, profile read
 * and update, nick, certification status, account deletion, online heartbeat, login-page info and
 * phone bind by SMS code or by one-tap token, phone rebind (current phone's code, then the new one's), follow / block relations, the settings' pair switch and city visibility. Users live in memory; a code "sent" by SMS is kept for lastCode().
 */
package stubs.backend;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class UserHandlers {

    static final int ERROR_CODE = 1001;
    static final long ONLINE_WINDOW_MS = 5 * 60 * 1000L;
    /** Certification kinds of XIANGYUE_USER_CERT_INFO_STATUS_V2 (cert_key); status 3 = passed. */
    static final int CERT_REAL_PERSON = 1, CERT_REAL_NAME = 2, CERT_FACE = 3, CERT_PASSED = 3;
    static final String[] CERT_NAMES = {"", "真人认证", "实名认证", "人脸认证"};

    /** Whether the caller's area requires real-name certification (XIANGYUE_USER_CHECK_NEED_CERT). */
    public static volatile boolean needCert;
    /** The reasons the account-cancel page offers (XIANGYUE_USER_ACCOUNT_DELETE_REASON). */
    static final String[] DELETE_REASONS = {"不想用了", "找到对象了", "担心隐私安全", "其他原因"};
    /** Version of the privacy terms in force; a user who agreed to an older one is asked again. */
    public static volatile long privacyVersion = 1;

    static final class User {
        final long uid;
        /** The account signed up with; a signed-up phone moves to the new one with a rebind. */
        volatile String account;
        final JsonObject profile = new JsonObject();
        final Map<Integer, Integer> certs = new ConcurrentHashMap<>();
        /** The name the real-name check (XIANGYUE_USER_CERT_CHECT_TWO_FACTOR) passed with; "" none. */
        volatile String realName = "";
        final Set<Long> follows = ConcurrentHashMap.newKeySet();
        final Set<Long> blocks = ConcurrentHashMap.newKeySet();
        final Set<Long> reports = ConcurrentHashMap.newKeySet();
        volatile long lastSeen;
        volatile String deleteReason = "";
        volatile boolean deleteConversation;
        /** The password set for the account (as the app sent it); null: none set. */
        volatile String password;
        volatile long agreedPrivacy;
        volatile boolean prohibitEdit;
        /** Whether the user lets itself be recommended (XIANGYUE_USER_SETTING_SAVE_RECOMMEND). */
        volatile boolean recommend;
        /** Whether the user receives matches (the settings' pair switch, XIANGYUE_USER_SETTING_PAIR_RECEIVED). */
        volatile boolean pairReceived;
        /** Whether others see the user's city (the account page's city switch, XIANGYUE_USER_SETTING_CITY_VISIBLE). */
        volatile boolean cityVisible;
        /** Online heartbeats received (XIANGYUE_USERCENATER_ONLINE_HEART). */
        final java.util.concurrent.atomic.AtomicInteger hearts = new java.util.concurrent.atomic.AtomicInteger();
        /** Accounts bound later (plat -> unionid), e.g. a phone bound to a visitor. */
        final Map<String, String> binds = new ConcurrentHashMap<>();

        User(long uid, String account) {
            this.uid = uid;
            this.account = account;
            profile.addProperty("uid", uid);
            profile.addProperty("nick", "");
            profile.addProperty("gender", 0);
            profile.addProperty("birthday", "");
            profile.addProperty("portrait", "");
        }
    }

    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final Map<Long, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_ACCOUNT = new ConcurrentHashMap<>();
    /** account -> {request_id, code} of the last code sent. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** account -> reason of the accounts the operators banned; their login answers 20013. */
    private static final Map<String, String> BANNED = new ConcurrentHashMap<>();
    static final int ACCOUNT_BANNED = 20013;
    /** token of a passed password-set code check -> its account, good for one password set. */
    private static final Map<String, String> PASSWORD_TOKENS = new ConcurrentHashMap<>();
    /** seq_id of a passed current-phone check (REBIND_CHECK_CUR_CODE) -> its uid, good for one new-phone code. */
    private static final Map<String, Long> REBIND_SEQS = new ConcurrentHashMap<>();
    /** new phone -> the uid whose rebind sent it a code under a passed seq_id (REBIND_SEND_NEW_CODE). */
    private static final Map<String, Long> REBIND_TARGETS = new ConcurrentHashMap<>();

    /** The operators ban an account (the admin side of the backend). */
    public static void ban(String account, String reason) {
        BANNED.put(account, reason);
    }

    /** Whether the user lets itself be recommended. */
    public static boolean recommended(long uid) {
        User u = USERS.get(uid);
        return u != null && u.recommend;
    }

    /** Whether the user receives matches (the client switches' pair_received). */
    public static boolean pairReceived(long uid) {
        User u = USERS.get(uid);
        return u != null && u.pairReceived;
    }

    public static boolean cityVisible(long uid) {
        User u = USERS.get(uid);
        return u != null && u.cityVisible;
    }

    /** How many online heartbeats the user's app sent. */
    public static int hearts(long uid) {
        User u = USERS.get(uid);
        return u == null ? 0 : u.hearts.get();
    }

    private UserHandlers() {
    }

    static void register(Map<String, Handler> h) {
        for (String k : new String[]{"PHONE_SEND_CODE", "BIND_SEND_CODE", "REBIND_SEND_CUR_CODE",
                "ACCOUNT_PASSWORD_SET_SEND_CODE"}) {
            h.put(k, req -> {
                // the password-set request names the phone or email as account
                String account = req.param("phone").isEmpty() ? req.param("account") : req.param("phone");
                JsonObject slider = InfraHandlers.sliderCheck(req, account);
                return slider != null ? slider : sendCode(account);
            });
        }
        h.put("ACCOUNT_PASSWORD_SET_CHECK_CODE", req -> {
            checkCode(req, req.param("account"));
            CODES.remove(req.param("account"));
            String token = UUID.randomUUID().toString();
            PASSWORD_TOKENS.put(token, req.param("account"));
            JsonObject d = new JsonObject();
            d.addProperty("token", token);
            return BackendServer.ok(d);
        });
        h.put("ACCOUNT_PASSWORD_SET", UserHandlers::setPassword);
        h.put("ACCOUNT_PASSWORD_LOGIN", UserHandlers::passwordLogin);
        h.put("EMAIL_SEND_CODE", req -> sendCode(req.param("email")));
        h.put("XIANGYUE_USER_SMS_SEND", req -> sendCode(account(req.requireUid())));
        h.put("ACCOUNT_PHONE_LOGIN", req -> codeLogin(req, req.param("phone")));
        h.put("ACCOUNT_EMAIL_LOGIN", req -> codeLogin(req, req.param("email")));
        for (String k : new String[]{"ACCOUNT_PHONE_ONE_CLICK_LOGIN", "ACCOUNT_PHONE_JIGUANG_CLICK_LOGIN",
                "ACCOUNT_PHONE_ONE_CLICK_MOB", "ACCOUNT_THIRDPART_LOGIN"}) {
            h.put(k, UserHandlers::tokenLogin);
        }
        h.put("USER_VISITOR_LOGIN", req -> {
            // a visitor is the device's (its smid), one per device
            String device = req.param("smid").isEmpty() ? UUID.randomUUID().toString() : req.param("smid");
            boolean isNew = !BY_ACCOUNT.containsKey("visitor:" + device);
            return login(userFor("visitor:" + device), isNew);
        });
        h.put("ACCOUNT_SESSION_CHECK", UserHandlers::sessionCheck);
        h.put("USERCETER_SESSION_LOGOUT", UserHandlers::logout);
        h.put("ACCOUNT_LOGOFF", UserHandlers::logout);
        h.put("USER_PROFILE_GET", req -> BackendServer.ok(profileOf(req, req.longParam("id"))));
        h.put("XIANGYUE_USER_PAGE_INFO_GET", req -> BackendServer.ok(pageInfo(req, req.longParam("id"))));
        h.put("XIANGYUE_USER_LAST_INFO", req -> BackendServer.ok(profileOf(req, req.longParam("target_uid"))));
        h.put("XIANGYUE_MY_PAGE_INFO_GET", req -> {
            JsonObject page = pageInfo(req, req.requireUid());
            JsonObject gold = new JsonObject(); // the balance the Mine tab shows
            gold.addProperty("coin_kind", "gold_coin");
            gold.addProperty("num", FinanceHandlers.wallet(req.requireUid())[0]);
            JsonArray balances = new JsonArray();
            balances.add(gold);
            page.add("balance_infos", balances);
            return BackendServer.ok(page);
        });
        h.put("XIANGYUE_USER_REPORT", req -> {
            user(req.requireUid()).reports.add(user(target(req)).uid);
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_REPORT_REMOVE", req -> {
            user(req.requireUid()).reports.remove(target(req));
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_REPORT_STATUS", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", user(req.requireUid()).reports.contains(target(req)) ? 2 : 1);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_GUARD_STATUS", req -> {
            user(target(req));
            JsonObject d = new JsonObject();
            d.addProperty("is_guard", 0);
            return BackendServer.ok(d);
        });
        h.put("USER_PROFILE_UPDATE", UserHandlers::updateProfile);
        h.put("USER_PROFILE_UPDATE_V2", UserHandlers::updateProfile);
        h.put("XIANGYUE_USER_NICK", UserHandlers::updateNick);
        h.put("XIANGYUE_USER_CERT_INFO_STATUS_V2", UserHandlers::certStatus);
        h.put("XIANGYUE_CERT_USER_DETAIL", UserHandlers::certDetail);
        h.put("XIANGYUE_USER_CHECK_NEED_CERT", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("need_cert", needCert);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_ID_CARD_SUBMIT", req -> certify(req, CERT_REAL_NAME));
        h.put("XIANGYUE_CERT_VIDEO_SUBMIT", req -> certify(req, CERT_REAL_PERSON));
        h.put("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET", UserHandlers::certTicket);
        h.put("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2", UserHandlers::certCheck);
        h.put("XIANGYUE_USER_ACCOUNT_DELETE_V2", UserHandlers::deleteAccount);
        h.put("XIANGYUE_USER_ACCOUNT_DELETE_REASON", req -> {
            user(req.requireUid());
            JsonObject d = new JsonObject();
            JsonArray reasons = new JsonArray();
            for (String r : DELETE_REASONS) {
                reasons.add(r);
            }
            d.add("reasons", reasons);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_ACCOUNT_DELETE_CANCEL", req -> {
            user(req.requireUid()).deleteReason = "";
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_QUERY_LOGOUT_REASON", req -> {
            User u = USERS.get(req.longParam("user_id"));
            JsonObject d = new JsonObject();
            d.addProperty("reason", u == null ? "" : u.deleteReason);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USERCENATER_ONLINE_HEART", req -> {
            User u = user(req.requireUid());
            u.lastSeen = System.currentTimeMillis();
            u.hearts.incrementAndGet();
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_SETTING_SAVE_RECOMMEND", req -> {
            User u = user(req.requireUid());
            JsonElement open = req.json == null ? null : req.json.get("isOpen");
            u.recommend = open != null && !open.isJsonNull() && open.getAsInt() == 1;
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_SETTING_PAIR_RECEIVED", req -> {
            User u = user(req.requireUid());
            JsonElement on = req.json == null ? null : req.json.get("pair_received");
            u.pairReceived = on != null && !on.isJsonNull() && on.getAsInt() == 1;
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_SETTING_CITY_VISIBLE", req -> {
            User u = user(req.requireUid());
            // visible: 1 shown, 2 hidden
            u.cityVisible = req.longParam("visible") == 1;
            return BackendServer.ok(null);
        });
        h.put("LOGIN_PAGE_INFO", req -> loginPageInfo());
        h.put("XIANGYUE_USER_RELATION_FOLLOW", req -> relation(req, true, true));
        h.put("XIANGYUE_USER_RELATION_UNFOLLOW", req -> relation(req, true, false));
        h.put("XIANGYUE_USER_RELATION_BLOCK", req -> relation(req, false, req.longParam("type") != 2));
        h.put("XIANGYUE_USER_RELATION_NUMS", UserHandlers::relationNums);
        h.put("XIANGYUE_USER_ADD_MOMENT", UserHandlers::addMoment);
        h.put("XIANGYUE_USER_DEL_MOMENT", req -> {
            long me = req.requireUid();
            JsonObject m = MOMENTS.get(req.param("moment_id"));
            if (m == null || m.get("uid").getAsLong() != me) {
                throw new Fail(ERROR_CODE, "动态不存在");
            }
            MOMENTS.remove(req.param("moment_id"));
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_FAV_MOMENT", req -> fav(req, true));
        h.put("XIANGYUE_USER_UNFAV_MOMENT", req -> fav(req, false));
        h.put("XIANGYUE_USER_VIEW_MOMENT", req -> {
            long me = req.requireUid();
            long peer = req.longParam("peer_uid") == 0 ? me : req.longParam("peer_uid");
            java.util.List<JsonObject> all = new java.util.ArrayList<>();
            for (JsonObject m : MOMENTS.values()) {
                if (m.get("uid").getAsLong() == peer) {
                    all.add(m);
                }
            }
            int from = (int) req.longParam("cursor");
            int end = Math.min(all.size(), from + MOMENT_PAGE);
            JsonArray list = new JsonArray();
            for (int i = from; i < end; i++) {
                list.add(momentFor(all.get(i), me));
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            d.addProperty("has_more", end < all.size());
            d.addProperty("cursor", String.valueOf(end));
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_VIEW_MOMENT_TIMELINE", req -> {
            long me = req.requireUid();
            java.util.List<JsonObject> all = new java.util.ArrayList<>(MOMENTS.values());
            int from = (int) req.longParam("cursor");
            int end = Math.min(all.size(), from + MOMENT_PAGE);
            JsonArray list = new JsonArray();
            for (JsonObject m : all.subList(Math.min(from, end), end)) {
                JsonObject item = new JsonObject();
                item.add("user_moment_item", momentFor(m, me));
                JsonObject p = profile(m.get("uid").getAsLong());
                JsonObject prof = new JsonObject();
                prof.add("uid", m.get("uid"));
                prof.add("nick", p.get("nick"));
                prof.add("portrait", p.get("portrait"));
                prof.addProperty("age", age(p.get("birthday").getAsString()));
                item.add("profile", prof);
                list.add(item);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            d.addProperty("has_more", end < all.size());
            d.addProperty("cursor", String.valueOf(end));
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_FEMALE_MOMENT_CD", req -> {
            user(req.requireUid());
            JsonObject d = new JsonObject();
            d.addProperty("cd", 0);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_RELATION_LIST_FOLLOW", req -> likeList(req, true));
        h.put("XIANGYUE_USER_RELATION_LIST_FANS", req -> likeList(req, false));
        h.put("XIANGYUE_USER_RELATION_STAT_UPDATE", req -> {
            user(req.requireUid());
            return BackendServer.ok(null);
        });
        h.put("XIANGYUE_USER_RELATION_BLOCK_LIST", req -> {
            JsonArray list = new JsonArray();
            for (long uid : user(req.requireUid()).blocks) {
                list.add(row(uid));
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            d.addProperty("has_more", false);
            d.addProperty("cursor", "");
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_PRIVICY_VIEW", req -> {
            User u = user(req.requireUid());
            JsonObject d = new JsonObject();
            d.addProperty("version", privacyVersion);
            d.addProperty("is_agree", u.agreedPrivacy >= privacyVersion ? 1 : 0);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_PRIVICY_AGREE", req -> {
            user(req.requireUid()).agreedPrivacy = req.longParam("version");
            return BackendServer.ok(null);
        });
        h.put("BIND_CHECK_CODE", UserHandlers::bindPhone);
        h.put("REBIND_CHECK_CUR_CODE", UserHandlers::rebindCheckCurrent);
        h.put("REBIND_SEND_NEW_CODE", UserHandlers::rebindSendNew);
        h.put("REBIND_CHECK_NEW_CODE", UserHandlers::rebindPhone);
        h.put("ACCOUNT_PHONE_ONE_CLICK_BIND", UserHandlers::oneTapBind);
        h.put("ACCOUNT_UNBIND", UserHandlers::unbind);
        h.put("ACCOUNT_STATUS_CHECK", req -> {
            // check_type: whether the account (phone or email) is registered
            JsonObject d = new JsonObject();
            d.addProperty("check_type", BY_ACCOUNT.containsKey(req.param("account")));
            return BackendServer.ok(d);
        });
        h.put("BLACK_DETAIL", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("is_prohibit_edit_information", user(req.requireUid()).prohibitEdit);
            return BackendServer.ok(d);
        });
    }

    // ---- state used by the other parts ----

    static User user(long uid) throws Fail {
        User u = USERS.get(uid);
        if (u == null) {
            throw new Fail(404, "用户不存在");
        }
        return u;
    }

    static JsonObject profile(long uid) throws Fail {
        return user(uid).profile;
    }

    /** The profiles of the users registered by phone, e-mail or one-tap (no visitors), by uid. */
    static List<JsonObject> registeredProfiles() {
        List<JsonObject> list = new ArrayList<>();
        USERS.values().stream().sorted((a, b) -> Long.compare(a.uid, b.uid)).forEach(u -> {
            String plat = plat(u);
            if ("phone".equals(plat) || "email".equals(plat) || plat.contains("_CLICK_")) {
                list.add(u.profile);
            }
        });
        return list;
    }

    static String account(long uid) throws Fail {
        return user(uid).account;
    }

    /** need_delete_conversation of the client switches: true once after the account was deleted. */
    static boolean takeDeleteConversation(long uid) {
        User u = USERS.get(uid);
        if (u == null || !u.deleteConversation) {
            return false;
        }
        u.deleteConversation = false;
        return true;
    }

    /** The code last "sent" to a phone number or email (as the app sent it), for a test to type in. */
    public static String lastCode(String account) {
        String[] c = CODES.get(account);
        return c == null ? null : c[1];
    }

    // ---- login ----

    private static JsonObject sendCode(String account) throws Fail {
        if (account.isEmpty()) {
            throw new Fail(ERROR_CODE, "请输入手机号");
        }
        String requestId = UUID.randomUUID().toString();
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(account, new String[]{requestId, code});
        JsonObject d = new JsonObject();
        d.addProperty("request_id", requestId);
        return BackendServer.ok(d);
    }

    private static JsonObject codeLogin(Req req, String account) throws Fail {
        String banned = BANNED.get(account);
        if (banned != null) {
            throw new Fail(ACCOUNT_BANNED, banned);
        }
        checkCode(req, account);
        User known = BY_ACCOUNT.get(account);
        JsonObject risk = InfraHandlers.accountRisk(req, account, known == null ? 0 : known.uid);
        if (risk != null) {
            return risk;
        }
        CODES.remove(account);
        boolean isNew = !BY_ACCOUNT.containsKey(account);
        return login(userFor(account), isNew);
    }

    /** The code last sent to the account, when the request carries it (and its request id, if any); else 1001. */
    private static void checkCode(Req req, String account) throws Fail {
        String[] sent = CODES.get(account);
        String requestId = req.param("request_id");
        if (sent == null || !sent[1].equals(req.param("code")) || (!requestId.isEmpty() && !requestId.equals(sent[0]))) {
            throw new Fail(ERROR_CODE, "验证码错误");
        }
    }

    /**
     * Sets the account's password: the token is that of a passed code check for the account, or the
     * session of its logged-in user (the login's token).
     */
    private static JsonObject setPassword(Req req) throws Fail {
        String account = req.param("account");
        User u = BY_ACCOUNT.get(account);
        String token = req.param("token");
        boolean checked = account.equals(PASSWORD_TOKENS.remove(token));
        if (u == null || !(checked || Long.valueOf(u.uid).equals(BackendServer.SESSIONS.get(token)))) {
            throw new Fail(ERROR_CODE, "请先验证账号");
        }
        if (req.param("password").isEmpty()) {
            throw new Fail(ERROR_CODE, "请输入密码");
        }
        u.password = req.param("password");
        return BackendServer.ok(new JsonObject());
    }

    /** Logs the account in when the password is the one set for it (else 1001) and its device passes the risk rule (else 633). */
    private static JsonObject passwordLogin(Req req) throws Fail {
        String account = req.param("account");
        String banned = BANNED.get(account);
        if (banned != null) {
            throw new Fail(ACCOUNT_BANNED, banned);
        }
        User u = BY_ACCOUNT.get(account);
        if (u == null || u.password == null || !u.password.equals(req.param("password"))) {
            throw new Fail(ERROR_CODE, "账号或密码错误");
        }
        JsonObject risk = InfraHandlers.accountRisk(req, account, u.uid);
        return risk != null ? risk : login(u, false);
    }

    /** One-tap / third-party login: the sign-in SDK's token names the account. */
    private static JsonObject tokenLogin(Req req) throws Fail {
        String token = req.param("token");
        if (token.isEmpty()) {
            token = req.param("openid");
        }
        if (token.isEmpty()) {
            token = req.param("code");
        }
        if (token.isEmpty()) {
            // the one-tap login (PhoneOneClickLoginRequest) sends the carrier token as access_token
            token = req.param("access_token");
        }
        if (token.isEmpty()) {
            throw new Fail(ERROR_CODE, "登录凭证为空");
        }
        String account = req.key + ":" + token;
        boolean isNew = !BY_ACCOUNT.containsKey(account);
        return login(userFor(account), isNew);
    }

    private static User userFor(String account) {
        return BY_ACCOUNT.computeIfAbsent(account, a -> {
            User u = new User(NEXT_UID.getAndIncrement(), a);
            USERS.put(u.uid, u);
            return u;
        });
    }

    private static JsonObject login(User u, boolean isNew) {
        String sid = BackendServer.newSession(u.uid);
        u.lastSeen = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("uid", u.uid);
        d.addProperty("sid", sid);
        d.addProperty("token", sid);
        d.addProperty("is_new", isNew ? 1 : 0);
        // an account whose deletion was asked for is in its cooling-off period until it is cancelled
        d.addProperty("is_del_account_cooling", !u.deleteReason.isEmpty());
        JsonArray binds = new JsonArray();
        JsonObject bind = new JsonObject();
        bind.addProperty("plat", plat(u));
        bind.addProperty("unionid", u.account);
        binds.add(bind);
        binds.addAll(boundLater(u));
        d.add("bind_info", binds);
        // the logged-in user model carries its profile
        d.add("profile", u.profile.deepCopy());
        return BackendServer.ok(d);
    }

    private static JsonObject sessionCheck(Req req) {
        JsonObject d = new JsonObject();
        d.addProperty("sid", req.param("sid"));
        d.addProperty("valid", req.uid() != 0);
        return BackendServer.ok(d);
    }

    private static JsonObject logout(Req req) {
        BackendServer.SESSIONS.remove(req.param("sid"));
        return BackendServer.ok(null);
    }

    // ---- profile ----

    private static JsonObject profileOf(Req req, long id) throws Fail {
        long self = req.requireUid();
        User u = user(id == 0 ? self : id);
        JsonObject p = u.profile.deepCopy();
        p.addProperty("age", age(p.get("birthday").getAsString()));
        JsonObject cert = new JsonObject();
        cert.addProperty("is_cert", isCert(u) ? 1 : 0);
        p.add("cert_info", cert);
        User me = user(self);
        p.addProperty("like_state", me.follows.contains(u.uid) ? 1 : 0);
        p.addProperty("blocked", me.blocks.contains(u.uid));
        JsonObject online = new JsonObject();
        online.addProperty("online", System.currentTimeMillis() - u.lastSeen < ONLINE_WINDOW_MS ? 1 : 0);
        p.add("online_info", online);
        return p;
    }

    /** The page of a user as the app reads it (UserProfile): uid, the profile, and the viewer's relation to it. */
    private static JsonObject pageInfo(Req req, long id) throws Fail {
        JsonObject p = profileOf(req, id);
        JsonObject page = new JsonObject();
        page.addProperty("uid", p.get("uid").getAsLong());
        page.add("profile", p);
        for (String k : new String[]{"cert_info", "online_info", "like_state", "blocked"}) {
            page.add(k, p.get(k));
        }
        page.addProperty("is_set_invisible", ImHandlers.hidden(req.requireUid(), p.get("uid").getAsLong()));
        page.add("label", UserEditHandlers.labels(p.get("uid").getAsLong()));
        page.add("audit_status", UserEditHandlers.audit());
        return page;
    }

    private static JsonObject updateProfile(Req req) throws Fail {
        User u = user(req.requireUid());
        JsonObject changes = req.json;
        if (changes == null && !req.param("data").isEmpty()) {
            changes = JsonParser.parseString(req.param("data")).getAsJsonObject();
        }
        if (changes != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                if (!"uid".equals(e.getKey()) && !"age".equals(e.getKey())) {
                    u.profile.add(e.getKey(), e.getValue());
                }
            }
        }
        return BackendServer.ok(profileOf(req, u.uid));
    }

    private static JsonObject updateNick(Req req) throws Fail {
        User u = user(req.requireUid());
        String nick = req.param("nick");
        if (nick.isEmpty()) {
            throw new Fail(ERROR_CODE, "昵称不能为空");
        }
        u.profile.addProperty("nick", nick);
        String gender = req.param("gender");
        if (!gender.isEmpty()) {
            u.profile.addProperty("gender", Integer.parseInt(gender));
        }
        JsonObject d = new JsonObject();
        d.addProperty("nick", nick);
        return BackendServer.ok(d);
    }

    static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return 0;
        }
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- certification ----

    /** Whether owner has blocked other (IM sends to owner are refused). */
    static boolean hasBlocked(long owner, long other) {
        User u = USERS.get(owner);
        return u != null && u.blocks.contains(other);
    }

    /** Whether the user passed the real-name certification. */
    static boolean realNameCertified(long uid) {
        User u = USERS.get(uid);
        return u != null && isCert(u);
    }

    private static boolean isCert(User u) {
        return u.certs.getOrDefault(CERT_REAL_NAME, 0) == CERT_PASSED;
    }

    private static JsonObject certStatus(Req req) throws Fail {
        User u = user(req.requireUid());
        JsonArray list = new JsonArray();
        for (int key : new int[]{CERT_REAL_PERSON, CERT_REAL_NAME, CERT_FACE}) {
            JsonObject item = new JsonObject();
            item.addProperty("cert_type", CERT_NAMES[key]);
            item.addProperty("cert_key", key);
            // 1 = not submitted yet (the app offers the page), 3 = passed
            item.addProperty("cert_status", u.certs.getOrDefault(key, 1));
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("cert", list);
        // 2 = all passed, 1 = not yet (as the Mine tab, the cert list and the settings read it)
        d.addProperty("all_cert_status", u.certs.values().stream().filter(v -> v == CERT_PASSED).count() == 3 ? 2 : 1);
        d.addProperty("tips", "");
        return BackendServer.ok(d);
    }

    private static JsonObject certDetail(Req req) throws Fail {
        User u = user(req.requireUid());
        JsonObject d = new JsonObject();
        d.addProperty("is_cert", isCert(u) ? 1 : 0);
        d.addProperty("real_name", u.realName);
        return BackendServer.ok(d);
    }

    private static JsonObject certify(Req req, int certKey) throws Fail {
        user(req.requireUid()).certs.put(certKey, CERT_PASSED);
        return BackendServer.ok(null);
    }

    /** A ticket for the face-verification SDK stand-in, remembered for the check that follows. */
    private static final Map<String, Long> TICKETS = new ConcurrentHashMap<>();

    private static JsonObject certTicket(Req req) throws Fail {
        long uid = req.requireUid();
        String ticket = UUID.randomUUID().toString();
        TICKETS.put(ticket, uid);
        JsonObject d = new JsonObject();
        d.addProperty("ticket", ticket);
        d.addProperty("order_no", ticket);
        d.addProperty("user_id", String.valueOf(uid));
        d.addProperty("cert_type", req.param("cert_type"));
        return BackendServer.ok(d);
    }

    private static JsonObject certCheck(Req req) throws Fail {
        long uid = req.requireUid();
        String orderNo = req.param("order_no");
        boolean known = TICKETS.remove(orderNo.isEmpty() ? req.param("ticket") : orderNo) != null;
        if (known) {
            user(uid).certs.put(CERT_REAL_NAME, CERT_PASSED);
            user(uid).certs.put(CERT_FACE, CERT_PASSED);
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_cert", known ? 1 : 0);
        d.addProperty("cert_status", known ? CERT_PASSED : 0);
        return BackendServer.ok(d);
    }

    // ---- account, online, relations ----

    private static JsonObject deleteAccount(Req req) throws Fail {
        User u = user(req.requireUid());
        if (!req.param("code").isEmpty()) {
            checkCode(req, u.account);
        }
        String reason = req.param("reason");
        u.deleteReason = reason.isEmpty() ? "账号已申请注销" : reason;
        u.deleteConversation = true;
        BackendServer.SESSIONS.values().removeIf(v -> v == u.uid);
        return BackendServer.ok(null);
    }

    private static JsonObject loginPageInfo() {
        long now = System.currentTimeMillis();
        int online = 0;
        StringBuilder img = new StringBuilder();
        for (User u : USERS.values()) {
            if (now - u.lastSeen < ONLINE_WINDOW_MS) {
                online++;
            }
            String portrait = u.profile.get("portrait").getAsString();
            if (!portrait.isEmpty()) {
                img.append(img.length() == 0 ? "" : ",").append(portrait);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("user", online);
        d.addProperty("img", img.toString());
        return BackendServer.ok(d);
    }

    private static long target(Req req) {
        for (String name : new String[]{"target_uid", "targetId", "target_id", "peer_uid", "peerUid", "id", "uid"}) {
            long v = req.longParam(name);
            if (v != 0) {
                return v;
            }
        }
        return 0;
    }

    private static JsonObject relation(Req req, boolean follow, boolean add) throws Fail {
        User me = user(req.requireUid());
        long peer = user(target(req)).uid;
        Set<Long> set = follow ? me.follows : me.blocks;
        if (add) {
            set.add(peer);
        } else {
            set.remove(peer);
        }
        JsonObject d = new JsonObject();
        d.addProperty("like_state", me.follows.contains(peer) ? 1 : 0);
        return BackendServer.ok(d);
    }

    /** Moments a list page holds; the cursor is the index of a page's first moment ("" = 0). */
    static final int MOMENT_PAGE = 20;
    /** Moments by id, newest last; "favs" holds the uids that liked one. */
    private static final Map<String, JsonObject> MOMENTS = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private static final AtomicLong NEXT_MOMENT = new AtomicLong(1);

    /**
     * Who may post moments: an account with a phone (its own or bound later; else 30005, bind
     * the phone again) and, where the area requires it, a real-name certified one (else 31003).
     */
    private static void checkMomentUser(User u) throws Fail {
        if (!u.account.matches("\\d{6,}") && !u.binds.containsKey("phone")) {
            throw new Fail(30005, "请先绑定手机号");
        }
        if (needCert && !isCert(u)) {
            throw new Fail(31003, "请先完成用户认证");
        }
    }

    private static JsonObject addMoment(Req req) throws Fail {
        checkMomentUser(user(req.requireUid()));
        long me = user(req.requireUid()).uid;
        JsonObject m = new JsonObject();
        String id = String.valueOf(NEXT_MOMENT.getAndIncrement());
        m.addProperty("moment_id", id);
        m.addProperty("uid", me);
        m.addProperty("content", req.param("content"));
        JsonElement pics = req.json == null ? null : req.json.get("pics");
        StringBuilder joined = new StringBuilder();
        if (pics != null && pics.isJsonArray()) {
            for (JsonElement e : pics.getAsJsonArray()) {
                joined.append(joined.length() == 0 ? "" : ",").append(e.getAsString());
            }
        } else {
            joined.append(req.param("pics"));
        }
        m.addProperty("pics", joined.toString());
        m.addProperty("width", req.longParam("width"));
        m.addProperty("height", req.longParam("height"));
        // the app reads a moment's time as "yyyy-MM-dd'T'HH:mm:ssZ" in UTC
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        m.addProperty("created_at", utc.format(new java.util.Date()));
        m.add("favs", new JsonArray());
        MOMENTS.put(id, m);
        JsonObject d = new JsonObject();
        d.addProperty("moment_id", id);
        return BackendServer.ok(d);
    }

    private static JsonObject fav(Req req, boolean add) throws Fail {
        long me = user(req.requireUid()).uid;
        JsonObject m = MOMENTS.get(req.param("moment_id"));
        if (m == null) {
            throw new Fail(ERROR_CODE, "动态不存在");
        }
        JsonArray favs = m.getAsJsonArray("favs");
        JsonArray next = new JsonArray();
        for (JsonElement e : favs) {
            if (e.getAsLong() != me) {
                next.add(e);
            }
        }
        if (add) {
            next.add(me);
        }
        m.add("favs", next);
        return BackendServer.ok(null);
    }

    /** A moment as the viewer sees it: fav = the viewer liked it, fav_num = how many did. */
    private static JsonObject momentFor(JsonObject m, long viewer) {
        JsonObject r = m.deepCopy();
        JsonArray favs = r.getAsJsonArray("favs");
        r.remove("favs");
        boolean mine = false;
        for (JsonElement e : favs) {
            mine |= e.getAsLong() == viewer;
        }
        r.addProperty("fav", mine);
        r.addProperty("fav_num", favs.size());
        r.addProperty("status", 0);
        return r;
    }

    /** uid, nick and portrait of a user, as the list rows carry them. */
    private static JsonObject row(long uid) throws Fail {
        JsonObject p = profile(uid);
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.add("nick", p.get("nick"));
        r.add("portrait", p.get("portrait"));
        r.add("gender", p.get("gender"));
        return r;
    }

    /** The users I follow (follow) or who follow me, a page of count from start; relation 2 = I follow them. */
    private static JsonObject likeList(Req req, boolean follow) throws Fail {
        User me = user(req.requireUid());
        java.util.List<Long> uids = new java.util.ArrayList<>();
        if (follow) {
            uids.addAll(me.follows);
        } else {
            for (User u : USERS.values()) {
                if (u.follows.contains(me.uid)) {
                    uids.add(u.uid);
                }
            }
        }
        java.util.Collections.sort(uids);
        int start = (int) req.longParam("start");
        int count = (int) req.longParam("count");
        int end = count <= 0 ? uids.size() : Math.min(uids.size(), start + count);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, start); i < end; i++) {
            JsonObject r = row(uids.get(i));
            r.addProperty("relation", me.follows.contains(uids.get(i)) ? 2 : 1);
            list.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("user_list", list);
        d.addProperty("has_more", end < uids.size());
        d.addProperty("msg_num", 0);
        return BackendServer.ok(d);
    }

    private static JsonObject relationNums(Req req) throws Fail {
        User me = user(req.requireUid());
        int fans = 0;
        for (User u : USERS.values()) {
            if (u.follows.contains(me.uid)) {
                fans++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("following_nums", me.follows.size());
        d.addProperty("fans_num", fans);
        d.addProperty("block_num", me.blocks.size());
        return BackendServer.ok(d);
    }

    // ---- binding ----

    /** The platform of the account the user signed up with: a sign-in SDK's key, an email, else a phone. */
    private static String plat(User u) {
        if (u.account.contains(":")) {
            return u.account.substring(0, u.account.indexOf(':'));
        }
        return u.account.contains("@") ? "email" : "phone";
    }

    private static JsonArray boundLater(User u) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : u.binds.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("plat", e.getKey());
            b.addProperty("unionid", e.getValue());
            list.add(b);
        }
        return list;
    }

    /** BIND_CHECK_CODE: the code sent to the phone binds it to the caller's account; answers the account's binds. */
    private static JsonObject bindPhone(Req req) throws Fail {
        User u = user(req.requireUid());
        String phone = req.param("phone");
        String[] sent = CODES.get(phone);
        String requestId = req.param("request_id");
        if (sent == null || !sent[1].equals(req.param("code")) || (!requestId.isEmpty() && !requestId.equals(sent[0]))) {
            throw new Fail(ERROR_CODE, "验证码错误");
        }
        bind(u, phone);
        CODES.remove(phone);
        return bindInfo(u);
    }

    /**
     * ACCOUNT_PHONE_ONE_CLICK_BIND: the one-tap token (under the request's type, e.g. fenronia.access_token)
     * names the SIM's number, as the carrier (the one-tap SDK stand-in) issued it; binds it as BIND_CHECK_CODE does.
     */
    private static JsonObject oneTapBind(Req req) throws Fail {
        User u = user(req.requireUid());
        String info = req.param(req.param("type"));
        JsonElement token = info.startsWith("{") ? JsonParser.parseString(info).getAsJsonObject().get("access_token") : null;
        String phone = token == null || token.isJsonNull() ? null : OneKeyLoginManager.numberOf(token.getAsString());
        if (phone == null) {
            throw new Fail(ERROR_CODE, "一键绑定凭证无效");
        }
        bind(u, phone);
        return bindInfo(u);
    }

    /** The phone of the account: one bound later, else the one signed up with; null: none. */
    private static String phoneOf(User u) {
        String bound = u.binds.get("phone");
        return bound != null ? bound : "phone".equals(plat(u)) ? u.account : null;
    }

    /** REBIND_CHECK_CUR_CODE: the code sent to the caller's own phone; answers the seq_id the new phone's code asks for. */
    private static JsonObject rebindCheckCurrent(Req req) throws Fail {
        User u = user(req.requireUid());
        String phone = req.param("phone");
        if (!phone.equals(phoneOf(u))) {
            throw new Fail(ERROR_CODE, "不是当前绑定的手机号");
        }
        checkCode(req, phone);
        CODES.remove(phone);
        String seq = UUID.randomUUID().toString();
        REBIND_SEQS.put(seq, u.uid);
        JsonObject d = new JsonObject();
        d.addProperty("seq_id", seq);
        return BackendServer.ok(d);
    }

    /** REBIND_SEND_NEW_CODE: a code to the new phone, only under the seq_id of the caller's passed current-phone check. */
    private static JsonObject rebindSendNew(Req req) throws Fail {
        long uid = req.requireUid();
        String phone = req.param("phone");
        JsonObject slider = InfraHandlers.sliderCheck(req, phone);
        if (slider != null) {
            return slider;
        }
        if (!Long.valueOf(uid).equals(REBIND_SEQS.remove(req.param("seq_id")))) {
            throw new Fail(ERROR_CODE, "请先验证当前手机号");
        }
        REBIND_TARGETS.put(phone, uid);
        return sendCode(phone);
    }

    /** REBIND_CHECK_NEW_CODE: the code sent to the new phone moves the caller's phone to it; answers the account's binds. */
    private static JsonObject rebindPhone(Req req) throws Fail {
        User u = user(req.requireUid());
        String phone = req.param("phone");
        checkCode(req, phone);
        if (!Long.valueOf(u.uid).equals(REBIND_TARGETS.get(phone))) {
            throw new Fail(ERROR_CODE, "请先验证当前手机号");
        }
        String old = phoneOf(u);
        User owner = BY_ACCOUNT.putIfAbsent(phone, u);
        if (owner != null && owner != u) {
            throw new Fail(ERROR_CODE, "该手机号已绑定其他账号");
        }
        REBIND_TARGETS.remove(phone);
        CODES.remove(phone);
        BY_ACCOUNT.remove(old, u);
        if (u.binds.containsKey("phone")) {
            u.binds.put("phone", phone);
        } else {
            u.account = phone;
        }
        return bindInfo(u);
    }

    private static void bind(User u, String phone) throws Fail {
        User owner = BY_ACCOUNT.putIfAbsent(phone, u);
        if (owner != null && owner != u) {
            throw new Fail(ERROR_CODE, "该手机号已绑定其他账号");
        }
        u.binds.put("phone", phone);
    }

    /** ACCOUNT_UNBIND: drops an account bound later (plat); the one signed up with stays. */
    private static JsonObject unbind(Req req) throws Fail {
        User u = user(req.requireUid());
        String unionid = u.binds.remove(req.param("plat"));
        if (unionid == null) {
            throw new Fail(ERROR_CODE, "未绑定该账号");
        }
        BY_ACCOUNT.remove(unionid, u);
        return bindInfo(u);
    }

    private static JsonObject bindInfo(User u) {
        JsonArray binds = new JsonArray();
        JsonObject own = new JsonObject();
        own.addProperty("plat", plat(u));
        own.addProperty("unionid", u.account);
        binds.add(own);
        binds.addAll(boundLater(u));
        JsonObject d = new JsonObject();
        d.add("bind_info", binds);
        return BackendServer.ok(d);
    }
}
