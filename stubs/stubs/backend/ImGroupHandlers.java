/*
 * Stand-in for the backend's IM group keys (IMCENTER_MESSAGE_V2_CREATE_GROUP / GROUP_MEMBERS / JOIN_GROUP /
 * QUIT_GROUP / KICKOUT_GROUP / GROUP_DISMISS of app/im/api2/GroupApi), groups kept in memory. The creator owns
 * the group; its members are member_ids and the creator, at least two (a repeated request_id of the same creator
 * gives the group it made). Members see the member list (identity 1 the owner, 0 the others) and invite others
 * (inviter: the uids who join); a member quits, except the owner, who dismisses; only the owner removes a member
 * (member_id) or dismisses the group, after which it answers nothing. Each change is told over the long link to
 * the members it concerns (tp im.n.create_group / join_group / quit_group / kickout_group / dismiss_group, body
 * {group_info, msg}: the group and a notice in the group's conversation, as GroupMessageResult reads them).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import longlink.LongLinkServer;
import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

final class ImGroupHandlers {

    static final int MEMBERS_PAGE = 20;

    private static final AtomicLong GROUP_IDS = new AtomicLong(5000);
    private static final AtomicLong NOTICE_IDS = new AtomicLong(900000);
    private static final Map<Long, Group> GROUPS = new ConcurrentHashMap<>();
    /** creator uid + ":" + request_id -> the group that request made. */
    private static final Map<String, Long> REQUESTS = new ConcurrentHashMap<>();

    private static final class Group {
        long id;
        long owner;
        String name;
        String portrait;
        long createTime;
        final Set<Long> members = new LinkedHashSet<>();
    }

    private ImGroupHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("IMCENTER_MESSAGE_V2_CREATE_GROUP", ImGroupHandlers::create);
        h.put("IMCENTER_MESSAGE_V2_GROUP_MEMBERS", ImGroupHandlers::members);
        h.put("IMCENTER_MESSAGE_V2_JOIN_GROUP", ImGroupHandlers::join);
        h.put("IMCENTER_MESSAGE_V2_QUIT_GROUP", ImGroupHandlers::quit);
        h.put("IMCENTER_MESSAGE_V2_KICKOUT_GROUP", ImGroupHandlers::kickout);
        h.put("IMCENTER_MESSAGE_V2_GROUP_DISMISS", ImGroupHandlers::dismiss);
    }

    private static List<Long> ids(Req req, String name) {
        List<Long> ids = new ArrayList<>();
        JsonElement e = req.json == null ? null : req.json.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        }
        return ids;
    }

    /** The group named by target_id, with uid among its members. */
    private static Group memberOf(Req req, long uid) throws Fail {
        Group g = GROUPS.get(req.longParam("target_id"));
        if (g == null) {
            throw new Fail(1001, "群聊不存在或已解散");
        }
        if (!g.members.contains(uid)) {
            throw new Fail(1001, "你不在该群聊中");
        }
        return g;
    }

    private static Group ownedBy(Req req, long uid) throws Fail {
        Group g = memberOf(req, uid);
        if (g.owner != uid) {
            throw new Fail(1001, "只有群主可以操作");
        }
        return g;
    }

    private static JsonObject info(Group g) {
        JsonObject i = new JsonObject();
        i.addProperty("group_id", g.id);
        i.addProperty("group_name", g.name);
        i.addProperty("create_time", String.valueOf(g.createTime));
        i.addProperty("owner", g.owner);
        i.addProperty("status", GROUPS.containsKey(g.id) ? 0 : 1);
        i.addProperty("portrait", g.portrait);
        return i;
    }

    private static JsonObject groupData(Group g) {
        JsonObject data = new JsonObject();
        data.add("group_info", info(g));
        return data;
    }

    private static JsonObject create(Req req) throws Exception {
        long uid = req.requireUid();
        String requestKey = uid + ":" + req.param("request_id");
        Group g;
        synchronized (GROUPS) {
            Long made = req.param("request_id").isEmpty() ? null : REQUESTS.get(requestKey);
            if (made != null && GROUPS.containsKey(made)) {
                return BackendServer.ok(groupData(GROUPS.get(made)));
            }
            g = new Group();
            g.members.addAll(ids(req, "member_ids"));
            g.members.add(uid);
            if (g.members.size() < 2) {
                throw new Fail(1001, "群成员不足");
            }
            g.id = GROUP_IDS.incrementAndGet();
            g.owner = uid;
            g.name = req.param("name");
            g.portrait = req.param("portrait");
            g.createTime = System.currentTimeMillis();
            GROUPS.put(g.id, g);
            REQUESTS.put(requestKey, g.id);
        }
        notice(g, "im.n.create_group", uid, uid, "创建了群聊", others(g.members, uid));
        return BackendServer.ok(groupData(g));
    }

    /** A page of members from the cursor (an index; "" for the first page). */
    private static JsonObject members(Req req) throws Exception {
        long uid = req.requireUid();
        List<Long> all;
        synchronized (GROUPS) {
            Group g = memberOf(req, uid);
            all = others(g.members, g.owner);
            all.add(0, g.owner);
        }
        int from = req.param("cursor").isEmpty() ? 0 : Integer.parseInt(req.param("cursor"));
        int to = Math.min(all.size(), from + MEMBERS_PAGE);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", all.get(i));
            try {
                JsonObject p = UserHandlers.profile(all.get(i));
                user.add("nick", p.get("nick"));
                user.add("portrait", p.get("portrait"));
            } catch (Fail unknownUser) {
                // a uid the user store does not hold: listed by its uid only
            }
            JsonObject item = new JsonObject();
            item.addProperty("identity", i == 0 ? 1 : 0);
            item.add("user_info", user);
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("has_more", to < all.size());
        page.addProperty("next_cursor", String.valueOf(to));
        JsonObject data = new JsonObject();
        data.add("members", list);
        data.add("page_info", page);
        return BackendServer.ok(data);
    }

    /** A member brings the uids listed in inviter into the group. */
    private static JsonObject join(Req req) throws Exception {
        long uid = req.requireUid();
        Group g;
        List<Long> added = new ArrayList<>();
        synchronized (GROUPS) {
            g = memberOf(req, uid);
            for (long invited : ids(req, "inviter")) {
                if (g.members.add(invited)) {
                    added.add(invited);
                }
            }
        }
        for (long invited : added) {
            notice(g, "im.n.join_group", uid, invited, "加入了群聊", others(g.members, uid));
        }
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject quit(Req req) throws Exception {
        long uid = req.requireUid();
        Group g;
        synchronized (GROUPS) {
            g = memberOf(req, uid);
            if (g.owner == uid) {
                throw new Fail(1001, "群主不能退出群聊，请解散群聊");
            }
            g.members.remove(uid);
        }
        notice(g, "im.n.quit_group", uid, uid, "退出了群聊", g.members);
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject kickout(Req req) throws Exception {
        long uid = req.requireUid();
        long member = req.longParam("member_id");
        Group g;
        List<Long> told;
        synchronized (GROUPS) {
            g = ownedBy(req, uid);
            if (member == uid || !g.members.remove(member)) {
                throw new Fail(1001, "该用户不是可移出的群成员");
            }
            told = others(g.members, uid);
            told.add(member);
        }
        notice(g, "im.n.kickout_group", uid, member, "被移出了群聊", told);
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject dismiss(Req req) throws Exception {
        long uid = req.requireUid();
        Group g;
        synchronized (GROUPS) {
            g = ownedBy(req, uid);
            GROUPS.remove(g.id);
        }
        notice(g, "im.n.dismiss_group", uid, uid, "解散了群聊", others(g.members, uid));
        return BackendServer.ok(new JsonObject());
    }

    private static List<Long> others(Collection<Long> members, long uid) {
        List<Long> list = new ArrayList<>(members);
        list.remove(uid);
        return list;
    }

    /** Tells each uid listed over the long link: the group and a notice (actor's act, about uid about) in its conversation. */
    private static void notice(Group g, String tp, long actor, long about, String text, Collection<Long> to) throws Exception {
        LongLinkServer link = ImHandlers.longLink;
        if (link == null) {
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject msg = new JSONObject()
                .put("msg_id", NOTICE_IDS.incrementAndGet())
                .put("version_id", NOTICE_IDS.get())
                .put("target_id", g.id)
                .put("conversation_type", 2)
                .put("sender", actor)
                .put("content", new JSONObject().put("uid", about).put("content", text))
                .put("create_time", now)
                .put("update_time", now);
        JSONObject body = new JSONObject().put("group_info", new JSONObject(info(g).toString())).put("msg", msg);
        for (long uid : to) {
            link.push(uid, new JSONObject().put("ms", new JSONArray().put(new JSONObject().put("tp", tp).put("bd", body))), false);
        }
    }
}
