/*
 * Stand-in for the backend's IM message center (the IMCENTER_MESSAGE_V2_* keys of
 * app/im/api2/MessageApiKeys): 1-to-1 messages and conversations kept in memory. A sent message
 * gets a msg_id and a version_id (one counter for all), is stored in the sender's and the
 * receiver's view of the conversation (is_sender and target_id relative to each), raises the
 * receiver's unread count, and is pushed to the receiver over the long link (tp im.n.new_msg, body
 * {"msg": the receiver's copy}) when a long-link stand-in is set. A send is refused when the receiver
 * has blocked the sender (2000001) or when certification is required and the sender has none (20015). A text to a
 * user who chose a text price (UserMoreHandlers) takes that many coins from the sender, refused with 100100 when the
 * sender has fewer. Pages and unread counts are computed from that state.
 * Hiding from a peer (XIANGYUE_USER_SET_INVISIBLE) is kept per owner and shown on the conversation's peer card
 * and on the peer's page as the owner reads it (UserHandlers).
 * The official account's conversation (1028, the system chat) goes with the pinned list, not the conversation pages.
 * Only the sender may withdraw a message: both copies are marked recalled (recall_status 1) under a new status
 * version, which the status list (MSG_STATUS_LIST, as withdraw_status records) gives after the version asked for;
 * both sides are told over the long link (tp im.n.msg_status, body {conv_type, target_id}). Deleting a message
 * takes it out of the asking user's view only. The close friends (XIANGYUE_IM_INTIMACY_LIST) are the peers of the
 * user's 1-to-1 conversations in which both sides wrote, latest first. Groups: ImGroupHandlers.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import longlink.LongLinkServer;
import stubs.backend.BackendServer.Handler;
import stubs.backend.BackendServer.Req;

public final class ImHandlers {

    public static final String PUSH_NEW_MSG = "im.n.new_msg";
    public static final String PUSH_MSG_STATUS = "im.n.msg_status";
    static final int PAGE = 30;
    /** Send refusals: the receiver has blocked the sender; real-name certification is required first. */
    static final int ERROR_PEER_BLOCKED = 2000001, ERROR_NEED_CERT = 20015, ERROR_COINS_SHORT = 100100;
    /** The official account whose conversation the messages tab shows first (the system chat). */
    static final long SYSTEM_ACCOUNT = 1028;
    static final String SYSTEM_NAME = "系统消息";

    /** Where new-message pushes go (the long-link stand-in the clients are logged in to); may be null. */
    public static volatile LongLinkServer longLink;

    private static final AtomicLong IDS = new AtomicLong(1000);
    /** owner uid -> (conversation_type:target_id) -> the owner's copies of the messages, oldest first. */
    private static final Map<Long, Map<String, List<JsonObject>>> MESSAGES = new ConcurrentHashMap<>();
    /** owner uid -> (conversation_type:target_id) -> the owner's conversation. */
    private static final Map<Long, Map<String, JsonObject>> CONVERSATIONS = new ConcurrentHashMap<>();
    /** owner uid -> the peers the owner is hidden from (XIANGYUE_USER_SET_INVISIBLE). */
    private static final Map<Long, Set<Long>> INVISIBLE_TO = new ConcurrentHashMap<>();

    private ImHandlers() {
    }

    static void register(Map<String, Handler> h) {
        h.put("IMCENTER_MESSAGE_V2_SEND", ImHandlers::send);
        h.put("IMCENTER_MESSAGE_V2_FIRST_SCREEN", req -> page(req, Long.MAX_VALUE, false));
        h.put("IMCENTER_MESSAGE_V2_HISTORY_LIST", req -> page(req, versionOr(req, Long.MAX_VALUE), false));
        h.put("IMCENTER_MESSAGE_V2_NEW_LIST", req -> page(req, req.longParam("version_id"), true));
        h.put("IMCENTER_MESSAGE_V2_MSG_STATUS_LIST", ImHandlers::statusList);
        h.put("IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION", ImHandlers::conversations);
        h.put("IMCENTER_MESSAGE_V2_NEW_CONVERSATION", ImHandlers::conversations);
        h.put("IMCENTER_MESSAGE_V2_HISTORY_CONVERSATION", req -> conversationPage(req.requireUid(), new ArrayList<>()));
        h.put("IMCENTER_MESSAGE_V2_CONVERSATION_READ", ImHandlers::read);
        h.put("IMCENTER_MESSAGE_V2_UNREAD_COUNT", ImHandlers::unreadCount);
        h.put("IMCENTER_MESSAGE_V2_CLEAR_ALL_UNREAD", ImHandlers::clearAllUnread);
        h.put("IMCENTER_MESSAGE_V2_CONVERSATION_DEL", ImHandlers::deleteConversation);
        h.put("IMCENTER_CONVERSATION_CLI", ImHandlers::conversationsWith);
        h.put("XIANGYUE_USER_SET_INVISIBLE", ImHandlers::setInvisible);
        h.put("IMCENTER_MESSAGE_V2_WITHDRAW", ImHandlers::withdraw);
        h.put("IMCENTER_MESSAGE_V2_DELETE_MSG", ImHandlers::deleteMessage);
        h.put("XIANGYUE_IM_INTIMACY_LIST", ImHandlers::closeFriends);
        ImGroupHandlers.register(h);
    }

    static String key(int conversationType, long targetId) {
        return conversationType + ":" + targetId;
    }

    private static List<JsonObject> messages(long owner, int type, long target) {
        return MESSAGES.computeIfAbsent(owner, o -> new ConcurrentHashMap<>())
                .computeIfAbsent(key(type, target), k -> new ArrayList<>());
    }

    private static JsonObject conversation(long owner, int type, long target) {
        return CONVERSATIONS.computeIfAbsent(owner, o -> new ConcurrentHashMap<>())
                .computeIfAbsent(key(type, target), k -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("target_id", target);
                    c.addProperty("conversation_type", type);
                    c.addProperty("unread_count", 0);
                    c.addProperty("top_sign", 0);
                    c.addProperty("undisturbed_sign", 0);
                    return c;
                });
    }

    /** Stores the message in both views, counts it unread for the receiver, pushes it to the receiver. */
    private static JsonObject send(Req req) throws Exception {
        long uid = req.requireUid();
        long target = req.longParam("target_id");
        int type = (int) req.longParam("conversation_type");
        if (target == 0 || type != 1) {
            throw new BackendServer.Fail(1001, "invalid target");
        }
        if (UserHandlers.hasBlocked(target, uid)) {
            throw new BackendServer.Fail(ERROR_PEER_BLOCKED, "对方已将你拉黑");
        }
        if (UserHandlers.needCert && !UserHandlers.realNameCertified(uid)) {
            throw new BackendServer.Fail(ERROR_NEED_CERT, "请先完成实名认证");
        }
        int price = req.longParam("type") == 1 ? UserMoreHandlers.textPrice(target) : 0;
        long[] wallet = FinanceHandlers.wallet(uid);
        synchronized (wallet) {
            if (wallet[0] < price) {
                throw new BackendServer.Fail(ERROR_COINS_SHORT, "金币不足");
            }
            wallet[0] -= price;
        }
        JsonElement sender = req.json == null ? null : req.json.get("sender_info");
        JsonObject userInfo = sender != null && sender.isJsonObject() ? sender.getAsJsonObject().deepCopy() : new JsonObject();
        JsonElement content = req.json == null ? null : req.json.get("content");
        return BackendServer.ok(deliver(uid, target, type, req.longParam("seq_id"), req.longParam("type"), userInfo,
                content == null ? new JsonObject() : content, false));
    }

    /**
     * Stores a message from uid to target in both views, counts it unread for the receiver and pushes it to
     * the receiver (and, for messages the server makes itself such as gifts, to the sender too); the sender's copy.
     */
    static JsonObject deliver(long uid, long target, int type, long seq, long contentType, JsonObject userInfo,
                              JsonElement content, boolean pushToSender) throws Exception {
        JsonObject[] stored = store(uid, target, type, seq, contentType, userInfo, content);
        JsonObject mine = stored[0], theirs = stored[1];
        LongLinkServer link = longLink;
        if (link != null) {
            JSONObject item = new JSONObject().put("ms", new JSONArray().put(
                    new JSONObject().put("tp", PUSH_NEW_MSG).put("bd", new JSONObject().put("msg", new JSONObject(theirs.toString())))));
            link.push(target, item, false);
            if (pushToSender) {
                link.push(uid, new JSONObject().put("ms", new JSONArray().put(new JSONObject().put("tp", PUSH_NEW_MSG)
                        .put("bd", new JSONObject().put("msg", new JSONObject(mine.toString()))))), false);
            }
        }
        return mine;
    }

    /** Stores a message from uid to target in both views and counts it unread for the receiver; the sender's and the receiver's copies. */
    private static JsonObject[] store(long uid, long target, int type, long seq, long contentType, JsonObject userInfo,
                                      JsonElement content) {
        long msgId = IDS.incrementAndGet();
        long version = IDS.incrementAndGet();
        long now = System.currentTimeMillis();
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_id", msgId);
        msg.addProperty("conversation_type", type);
        msg.addProperty("seq_id", seq);
        msg.addProperty("type", contentType);
        msg.addProperty("status", 0);
        msg.addProperty("version_id", version);
        msg.addProperty("create_time", now);
        msg.addProperty("update_time", now);
        msg.addProperty("owner_id", uid);
        userInfo.addProperty("uid", uid);
        msg.add("user_info", userInfo);
        msg.add("content", content);

        JsonObject mine = msg.deepCopy();
        mine.addProperty("is_sender", true);
        mine.addProperty("target_id", target);
        JsonObject theirs = msg.deepCopy();
        theirs.addProperty("is_sender", false);
        theirs.addProperty("target_id", uid);
        synchronized (ImHandlers.class) {
            messages(uid, type, target).add(mine);
            messages(target, type, uid).add(theirs);
            touch(conversation(uid, type, target), mine, 0);
            JsonObject peer = conversation(target, type, uid);
            touch(peer, theirs, peer.get("unread_count").getAsInt() + 1);
        }
        return new JsonObject[]{mine, theirs};
    }

    private static void touch(JsonObject conversation, JsonObject msg, int unread) {
        conversation.addProperty("unread_count", unread);
        conversation.addProperty("version_id", msg.get("version_id").getAsLong());
        conversation.addProperty("update_time", msg.get("create_time").getAsLong());
        conversation.addProperty("last_msgid", msg.get("msg_id").getAsLong());
        conversation.addProperty("last_msg_type", msg.get("type").getAsInt());
        conversation.add("last_msg_content", msg.get("content"));
        conversation.addProperty("last_msg_sender", msg.get("owner_id").getAsLong());
    }

    private static long versionOr(Req req, long absent) {
        long v = req.longParam("version_id");
        return v == 0 ? absent : v;
    }

    /** Newest first: messages below version (or above it, for newer), at most one page. */
    private static JsonObject page(Req req, long version, boolean newer) throws Exception {
        long uid = req.requireUid();
        List<JsonObject> all = messages(uid, (int) req.longParam("conversation_type"), req.longParam("target_id"));
        JsonArray list = new JsonArray();
        int matching = 0;
        synchronized (ImHandlers.class) {
            for (int i = all.size() - 1; i >= 0; i--) {
                long v = all.get(i).get("version_id").getAsLong();
                if (newer ? v > version : v < version) {
                    matching++;
                    if (list.size() < PAGE) {
                        list.add(all.get(i));
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("message_list", list);
        data.addProperty("has_more", matching > list.size());
        return BackendServer.ok(data);
    }

    /** The status changes (recalls) of the owner's copies after the status version asked for, oldest change first. */
    private static JsonObject statusList(Req req) throws Exception {
        long uid = req.requireUid();
        int type = (int) req.longParam("conversation_type");
        long after = req.longParam("version_id");
        List<JsonObject> changed = new ArrayList<>();
        synchronized (ImHandlers.class) {
            for (JsonObject m : messages(uid, type, req.longParam("target_id"))) {
                if (m.has("status_version") && m.get("status_version").getAsLong() > after) {
                    changed.add(m);
                }
            }
        }
        changed.sort((a, b) -> Long.compare(a.get("status_version").getAsLong(), b.get("status_version").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < changed.size() && i < PAGE; i++) {
            list.add(statusRecord(changed.get(i), false));
        }
        JsonObject data = new JsonObject();
        data.add("msg_status_list", list);
        data.addProperty("has_more", changed.size() > PAGE);
        return BackendServer.ok(data);
    }

    /** A message's status as a record: its id, creation time, status version, withdraw_status. */
    private static JsonObject statusRecord(JsonObject m, boolean last) {
        JsonObject r = new JsonObject();
        r.add("msg_id", m.get("msg_id"));
        r.add("create_time", m.get("create_time"));
        r.add("version_id", m.get("status_version"));
        r.addProperty("withdraw_status", m.has("recall_status") ? m.get("recall_status").getAsInt() : 0);
        r.addProperty("is_last_msg", last);
        r.add("conversation_type", m.get("conversation_type"));
        return r;
    }

    private static JsonObject find(List<JsonObject> list, long msgId) {
        for (JsonObject m : list) {
            if (m.get("msg_id").getAsLong() == msgId) {
                return m;
            }
        }
        return null;
    }

    /** The sender takes a message back: both copies recalled under a new status version, both sides told. */
    private static JsonObject withdraw(Req req) throws Exception {
        long uid = req.requireUid();
        long target = req.longParam("target_id");
        int type = (int) req.longParam("conversation_type");
        long msgId = req.longParam("msg_id");
        JsonObject mine;
        boolean last;
        synchronized (ImHandlers.class) {
            mine = find(messages(uid, type, target), msgId);
            if (mine == null) {
                throw new BackendServer.Fail(1001, "消息不存在");
            }
            if (!mine.get("is_sender").getAsBoolean()) {
                throw new BackendServer.Fail(1001, "只能撤回自己发送的消息");
            }
            long status = IDS.incrementAndGet();
            long now = System.currentTimeMillis();
            for (JsonObject m : new JsonObject[]{mine, find(messages(target, type, uid), msgId)}) {
                if (m != null) {
                    m.addProperty("recall_status", 1);
                    m.addProperty("recall_time", now);
                    m.addProperty("status_version", status);
                }
            }
            JsonElement lastId = conversation(uid, type, target).get("last_msgid");
            last = lastId != null && lastId.getAsLong() == msgId;
        }
        pushStatus(uid, type, target);
        pushStatus(target, type, uid);
        return BackendServer.ok(statusRecord(mine, last));
    }

    /** Tells the owner over the long link that statuses of the conversation with target changed. */
    private static void pushStatus(long owner, int type, long target) throws Exception {
        LongLinkServer link = longLink;
        if (link != null) {
            link.push(owner, new JSONObject().put("ms", new JSONArray().put(new JSONObject().put("tp", PUSH_MSG_STATUS)
                    .put("bd", new JSONObject().put("conv_type", type).put("target_id", target)))), false);
        }
    }

    /** Takes the message out of the asking user's view (the peer keeps theirs); the conversation's last message follows. */
    private static JsonObject deleteMessage(Req req) throws Exception {
        long uid = req.requireUid();
        long target = req.longParam("target_id");
        int type = (int) req.longParam("conversation_type");
        long msgId = req.longParam("msg_id");
        synchronized (ImHandlers.class) {
            List<JsonObject> list = messages(uid, type, target);
            if (!list.removeIf(m -> m.get("msg_id").getAsLong() == msgId)) {
                throw new BackendServer.Fail(1001, "消息不存在");
            }
            JsonObject c = conversation(uid, type, target);
            if (c.has("last_msgid") && c.get("last_msgid").getAsLong() == msgId) {
                if (list.isEmpty()) {
                    for (String k : new String[]{"last_msgid", "last_msg_type", "last_msg_content", "last_msg_sender"}) {
                        c.remove(k);
                    }
                } else {
                    touch(c, list.get(list.size() - 1), c.get("unread_count").getAsInt());
                }
            }
        }
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject conversations(Req req) throws Exception {
        long uid = req.requireUid();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>()).values()) {
            if (c.get("target_id").getAsLong() != SYSTEM_ACCOUNT) { // shown apart, as the pinned list's system_conversation
                list.add(withPeer(uid, c));
            }
        }
        return conversationPage(uid, list);
    }

    /** The pinned list: the owner's 1-1 conversations with the peers named (peer_uids, comma-separated), in that order. */
    private static JsonObject conversationsWith(Req req) throws Exception {
        long uid = req.requireUid();
        Map<String, JsonObject> mine = CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>());
        JsonArray list = new JsonArray();
        for (String peer : req.param("peer_uids").split(",")) {
            JsonObject c = peer.isEmpty() ? null : mine.get(key(1, Long.parseLong(peer)));
            if (c != null) {
                list.add(withPeer(uid, c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("system_conversation", withPeer(uid, systemConversation(uid)));
        return BackendServer.ok(data);
    }

    /** The official account's conversation with the owner; on first ask the account's welcome notice (type 123) is stored in it. */
    private static JsonObject systemConversation(long uid) throws Exception {
        synchronized (ImHandlers.class) {
            if (messages(uid, 1, SYSTEM_ACCOUNT).isEmpty()) {
                JsonObject sender = new JsonObject();
                sender.addProperty("nick", SYSTEM_NAME);
                JsonObject notice = new JsonObject();
                notice.addProperty("content", "欢迎加入，有问题可在这里联系我们");
                notice.addProperty("system_content", notice.get("content").getAsString());
                store(SYSTEM_ACCOUNT, uid, 1, 0, 123, sender, notice);
            }
            JsonObject c = conversation(uid, 1, SYSTEM_ACCOUNT);
            c.addProperty("conversation_name", SYSTEM_NAME);
            return c;
        }
    }

    /**
     * A copy of the conversation with the peer's uid, nick and portrait as they are now, and whether
     * the owner is hidden from that peer (target_user_info).
     */
    private static JsonObject withPeer(long owner, JsonObject conversation) {
        JsonObject copy = conversation.deepCopy();
        if (conversation.has("last_msg_content")) { // the pinned list's form of the last message: its content as a JSON string
            JsonObject last = new JsonObject();
            last.addProperty("content", conversation.get("last_msg_content").toString());
            copy.add("last_msg", last);
        }
        try {
            JsonObject profile = UserHandlers.profile(conversation.get("target_id").getAsLong());
            JsonObject peer = new JsonObject();
            peer.add("uid", profile.get("uid"));
            peer.add("nick", profile.get("nick"));
            peer.add("portrait", profile.get("portrait"));
            peer.addProperty("is_set_invisible", INVISIBLE_TO.getOrDefault(owner, Set.of()).contains(profile.get("uid").getAsLong()));
            copy.add("target_user_info", peer);
        } catch (BackendServer.Fail unknownUser) {
            // a peer the user store does not hold: the conversation goes without it
        }
        return copy;
    }

    /** Whether the owner hides from the peer. */
    static boolean hidden(long owner, long peer) {
        return INVISIBLE_TO.getOrDefault(owner, Set.of()).contains(peer);
    }

    /** Hides the caller from the peer (isSetInvisible 1) or shows them again (0). */
    private static JsonObject setInvisible(Req req) throws Exception {
        long uid = req.requireUid();
        long target = req.longParam("targetId");
        if (target == 0) {
            throw new BackendServer.Fail(1001, "invalid target");
        }
        Set<Long> hidden = INVISIBLE_TO.computeIfAbsent(uid, u -> ConcurrentHashMap.newKeySet());
        if (req.longParam("isSetInvisible") == 1) {
            hidden.add(target);
        } else {
            hidden.remove(target);
        }
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject conversationPage(long uid, List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject c : list) {
            array.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("conversation_list", array);
        data.addProperty("has_more", false);
        return BackendServer.ok(data);
    }

    private static JsonObject read(Req req) throws Exception {
        long uid = req.requireUid();
        JsonObject c = CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>())
                .get(key((int) req.longParam("conversation_type"), req.longParam("target_id")));
        if (c != null) { // a deleted conversation stays deleted
            c.addProperty("unread_count", 0);
        }
        return BackendServer.ok(new JsonObject());
    }

    static int totalUnread(long uid) {
        int total = 0;
        for (JsonObject c : CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>()).values()) {
            total += c.get("unread_count").getAsInt();
        }
        return total;
    }

    private static JsonObject unreadCount(Req req) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("unread_count", totalUnread(req.requireUid()));
        return BackendServer.ok(data);
    }

    private static JsonObject clearAllUnread(Req req) throws Exception {
        long uid = req.requireUid();
        for (JsonObject c : CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>()).values()) {
            c.addProperty("unread_count", 0);
        }
        return BackendServer.ok(new JsonObject());
    }

    private static JsonObject deleteConversation(Req req) throws Exception {
        long uid = req.requireUid();
        String k = key((int) req.longParam("conversation_type"), req.longParam("target_id"));
        CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>()).remove(k);
        MESSAGES.getOrDefault(uid, new ConcurrentHashMap<>()).remove(k);
        return BackendServer.ok(new JsonObject());
    }

    /** The close friends: peers of the owner's 1-1 conversations in which both sides wrote, latest first, a page from the cursor (an offset). */
    private static JsonObject closeFriends(Req req) throws Exception {
        long uid = req.requireUid();
        List<JsonObject> friends = new ArrayList<>();
        synchronized (ImHandlers.class) {
            for (JsonObject c : CONVERSATIONS.getOrDefault(uid, new ConcurrentHashMap<>()).values()) {
                boolean sent = false, received = false;
                if (c.get("conversation_type").getAsInt() == 1) {
                    for (JsonObject m : messages(uid, 1, c.get("target_id").getAsLong())) {
                        sent |= m.get("is_sender").getAsBoolean();
                        received |= !m.get("is_sender").getAsBoolean();
                    }
                }
                if (sent && received) {
                    friends.add(c);
                }
            }
        }
        friends.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
        int from = (int) req.longParam("cursor");
        JsonArray list = new JsonArray();
        int i = from;
        for (; i < from + PAGE && i < friends.size(); i++) {
            JsonObject c = friends.get(i);
            JsonObject p = UserHandlers.profile(c.get("target_id").getAsLong());
            JsonObject item = new JsonObject();
            item.add("to", c.get("target_id"));
            item.add("nick", p.get("nick"));
            item.add("portrait", p.get("portrait"));
            item.add("un_read", c.get("unread_count"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("offset", i);
        data.addProperty("has_more", i < friends.size());
        return BackendServer.ok(data);
    }
}
