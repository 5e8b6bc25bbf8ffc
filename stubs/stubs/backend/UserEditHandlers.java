/*
 * Stand-in for the backend's own-profile services beside the profile itself (UserHandlers): the
 * label catalogue and the user's chosen labels, the profile video, the account's online devices
 * (one per session) and kicking one, the inviter binding by invite code, the name + ID check of
 * real-name certification and the completion guide's feature states. State lives in memory.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class UserEditHandlers {

    /** The label catalogue: group name -> {id, name} of its labels. */
    static final Map<String, String[][]> LABEL_GROUPS = new LinkedHashMap<>();

    static {
        LABEL_GROUPS.put("性格", new String[][]{{"101", "开朗"}, {"102", "温柔"}, {"103", "幽默"}, {"104", "安静"}});
        LABEL_GROUPS.put("爱好", new String[][]{{"201", "旅行"}, {"202", "美食"}, {"203", "电影"}, {"204", "健身"}});
        LABEL_GROUPS.put("生活", new String[][]{{"301", "宅家"}, {"302", "夜猫子"}, {"303", "早起"}});
    }

    /** uid -> the chosen labels [{id, name}]. */
    private static final Map<Long, JsonArray> LABELS = new ConcurrentHashMap<>();
    /** uid -> the profile video url ("" when none). */
    private static final Map<Long, String> VIDEOS = new ConcurrentHashMap<>();
    /** uid -> the inviter's uid. */
    private static final Map<Long, Long> INVITERS = new ConcurrentHashMap<>();
    /** session id -> when the stand-in first saw it (the device's login time). */
    private static final Map<String, Long> SEEN = new ConcurrentHashMap<>();

    private UserEditHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("XIANGYUE_USER_LABEL_LIST", req -> {
            req.requireUid();
            JsonArray groups = new JsonArray();
            int groupId = 1;
            for (Map.Entry<String, String[][]> g : LABEL_GROUPS.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("id", groupId++);
                group.addProperty("name", g.getKey());
                JsonArray list = new JsonArray();
                for (String[] label : g.getValue()) {
                    list.add(label(label));
                }
                group.add("list", list);
                groups.add(group);
            }
            JsonObject d = new JsonObject();
            d.add("list", groups);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_USER_LABEL_SAVE", UserEditHandlers::saveLabels);
        h.put("XIANGYUE_GET_USER_INFO_VIDEO", req -> {
            long me = req.requireUid();
            long uid = req.longParam("uid") == 0 ? me : req.longParam("uid");
            UserHandlers.user(uid);
            String url = VIDEOS.getOrDefault(uid, "");
            JsonObject d = new JsonObject();
            d.addProperty("url", url);
            d.addProperty("stat", url.isEmpty() ? 2 : 1);
            return BackendServer.ok(d);
        });
        h.put("XIANGYUE_ADD_VIDEO", req -> {
            long me = req.requireUid();
            VIDEOS.put(me, req.param("url"));
            return BackendServer.ok(new JsonObject());
        });
        h.put("XIANGYUE_USERCENATER_ONLINE_DEVLIST", UserEditHandlers::devices);
        h.put("USERCETER_SESSION_LOGOUT", UserEditHandlers::sessionLogout);
        h.put("XIANGYUE_USER_INVITER_INFO_GET", req -> {
            Long inviter = INVITERS.get(req.requireUid());
            return BackendServer.ok(inviter == null ? null : inviteInfo(inviter));
        });
        h.put("XIANGYUE_USER_INVITE_VERIFY_CODE", req -> {
            long me = req.requireUid();
            return BackendServer.ok(inviteInfo(inviterOf(me, req.param("invite_code"))));
        });
        h.put("XIANGYUE_USER_INVITER_INFO_UPDATE", req -> {
            long me = req.requireUid();
            if (INVITERS.containsKey(me)) {
                throw new Fail(UserHandlers.ERROR_CODE, "已绑定邀请人");
            }
            String code = req.param("code").isEmpty() ? req.param("invite_code") : req.param("code");
            long inviter = inviterOf(me, code);
            INVITERS.put(me, inviter);
            return BackendServer.ok(inviteInfo(inviter));
        });
        h.put("XIANGYUE_USER_CERT_CHECT_TWO_FACTOR", req -> {
            long me = req.requireUid();
            if (req.param("userName").trim().isEmpty() || req.param("idNo").trim().isEmpty()) {
                throw new Fail(UserHandlers.ERROR_CODE, "请检查后重新输入身份证和姓名");
            }
            UserHandlers.user(me).certs.put(UserHandlers.CERT_REAL_NAME, UserHandlers.CERT_PASSED);
            UserHandlers.user(me).realName = req.param("userName").trim();
            return BackendServer.ok(new JsonObject());
        });
        h.put("XIANGYUE_USER_FUNC_STATE", UserEditHandlers::funcState);
    }

    /** The chosen labels of a user, for the page info's "label". */
    static JsonArray labels(long uid) {
        return LABELS.getOrDefault(uid, new JsonArray()).deepCopy();
    }

    /** The profile's audit state for the page info: nothing under review. */
    static JsonObject audit() {
        JsonObject a = new JsonObject();
        a.addProperty("portrait", 0);
        return a;
    }

    private static JsonObject label(String[] label) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(label[0]));
        o.addProperty("name", label[1]);
        return o;
    }

    /** label_ids "101,203": each must be in the catalogue; at most 20. */
    private static JsonObject saveLabels(Req req) throws Fail {
        long me = req.requireUid();
        String ids = req.param("label_ids").trim();
        JsonArray chosen = new JsonArray();
        if (!ids.isEmpty()) {
            for (String id : ids.split(",")) {
                String[] found = null;
                for (String[][] group : LABEL_GROUPS.values()) {
                    for (String[] label : group) {
                        if (label[0].equals(id.trim())) {
                            found = label;
                        }
                    }
                }
                if (found == null) {
                    throw new Fail(UserHandlers.ERROR_CODE, "标签不存在");
                }
                chosen.add(label(found));
            }
        }
        if (chosen.size() > 20) {
            throw new Fail(UserHandlers.ERROR_CODE, "最多选择20个标签");
        }
        LABELS.put(me, chosen);
        return BackendServer.ok(new JsonObject());
    }

    /** A session's device id as this stand-in names it: a digest of the session id. */
    static String deviceId(String sid) {
        try {
            return BackendServer.md5Hex(sid.getBytes("UTF-8")).substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One device per live session of the user; "did" (the asking device) is marked current. */
    private static JsonObject devices(Req req) throws Fail {
        long me = req.requireUid();
        String mySid = req.query.containsKey("sid") ? req.query.get("sid") : req.param("sid");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        JsonArray dev = new JsonArray();
        for (Map.Entry<String, Long> s : BackendServer.SESSIONS.entrySet()) {
            if (s.getValue() != me) {
                continue;
            }
            long since = SEEN.computeIfAbsent(s.getKey(), k -> System.currentTimeMillis());
            JsonObject item = new JsonObject();
            item.addProperty("did", deviceId(s.getKey()));
            item.addProperty("is_online", 1);
            item.addProperty("login_time", format.format(new Date(since)));
            item.addProperty("unit_type", s.getKey().equals(mySid) ? "本机" : "其他设备");
            item.add("extra", new JsonObject());
            dev.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", me);
        d.add("dev", dev);
        return BackendServer.ok(d);
    }

    /**
     * The app sends this without its session (no Atom params): ndid names the device to log out of
     * the account uid. Without ndid the session named by sid (if any) ends, as before.
     */
    private static JsonObject sessionLogout(Req req) throws Fail {
        String ndid = req.param("ndid");
        if (ndid.isEmpty()) {
            BackendServer.SESSIONS.remove(req.param("sid"));
            return BackendServer.ok(null);
        }
        long uid = req.longParam("uid");
        boolean removed = BackendServer.SESSIONS.entrySet().removeIf(
                s -> s.getValue() == uid && deviceId(s.getKey()).equals(ndid));
        if (!removed) {
            throw new Fail(UserHandlers.ERROR_CODE, "设备已下线");
        }
        return BackendServer.ok(null);
    }

    /** A user's invite code is its uid. */
    private static long inviterOf(long me, String code) throws Fail {
        long inviter;
        try {
            inviter = Long.parseLong(code.trim());
        } catch (NumberFormatException e) {
            throw new Fail(UserHandlers.ERROR_CODE, "邀请码不存在");
        }
        if (inviter == me) {
            throw new Fail(UserHandlers.ERROR_CODE, "不能填写自己的邀请码");
        }
        try {
            UserHandlers.user(inviter);
        } catch (Fail f) {
            throw new Fail(UserHandlers.ERROR_CODE, "邀请码不存在");
        }
        return inviter;
    }

    private static JsonObject inviteInfo(long uid) throws Fail {
        JsonObject info = new JsonObject();
        JsonElement nick = UserHandlers.profile(uid).get("nick");
        info.add("nick", nick);
        info.addProperty("uid", uid);
        return info;
    }

    /** The completion guide: portrait, nick, declaration, labels, profile video, real-name cert. */
    private static JsonObject funcState(Req req) throws Fail {
        long me = req.requireUid();
        JsonObject p = UserHandlers.profile(me);
        JsonArray list = new JsonArray();
        list.add(feature("上传头像", !str(p, "portrait").isEmpty()));
        list.add(feature("填写昵称", !str(p, "nick").isEmpty()));
        list.add(feature("填写交友宣言", !str(p, "sign").isEmpty()));
        list.add(feature("选择个人标签", labels(me).size() > 0));
        list.add(feature("上传主页视频", !VIDEOS.getOrDefault(me, "").isEmpty()));
        list.add(feature("完成实名认证", UserHandlers.user(me).certs.getOrDefault(UserHandlers.CERT_REAL_NAME, 0)
                == UserHandlers.CERT_PASSED));
        JsonObject d = new JsonObject();
        d.addProperty("title", "完善资料，更容易遇见有缘人");
        d.addProperty("url", "rm://native/user/edit_userinfo_page");
        d.add("list", list);
        return BackendServer.ok(d);
    }

    private static JsonObject feature(String name, boolean done) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("state", done ? 1 : 0);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
