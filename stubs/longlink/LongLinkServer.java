/*
 * Stand-in for the long-link ("LuBan comm") server, which can't be had: a small server on 127.0.0.1
 * speaking the protocol as the client code defines it (conn/frame/Packet, app/conn/codec/BodyCodec,
 * conn/constant/Command, q/a/g/d/d/c0/handshake/*, app/login2/LoginController,
 * app/subscribe/SubscribeActions, app/conn/push/PushConnManager):
 * frame u8 mark | u16 version | u8 basic | u16 cmd | u16 seq | u32 uid | u32 session | u16 rescode |
 * u32 bodyLen, body | (mark & 0x80) u32 headLen, JSON header; big-endian.
 * Handshake 0x4003 with this server's own RSA key pair (the client must hold its public key: see
 * rotatedPublicKey()), then RC4 with a per-link session key; login 0x4004; heartbeat 0x4002;
 * subscribe 0x4C04; query 0x4020; push 0x4005 with ack 0x4011/0x4012; any other request is answered
 * with the same cmd and seq (rescode 0) and handed to the upstream handler. Also: rescodes 113/115
 * and an expiring RSA key (116), logins refused with 117 when a session check is set, dropped links, the HTTP backup subscription (single_backup_uri), and
 * the TCP-ping variant (tcpping/*: frame version 3 with a u16 body length, no gzip; ping cmd 21 echoed).
 */
package longlink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongLinkServer {

    public static final int CMD_KEEPALIVE = 0x4002;
    public static final int CMD_HANDSHAKE = 0x4003;
    public static final int CMD_LOGIN = 0x4004;
    public static final int CMD_NOTIFY = 0x4005;
    public static final int CMD_ACK = 0x4011;
    public static final int CMD_ACK_RESPONSE = 0x4012;
    public static final int CMD_QUERY = 0x4020;
    public static final int CMD_SUBSCRIBE = 0x4C04;
    public static final int CMD_BATCH_QUERY = 0xB002;
    /** The rescode of a refused login (a session the server doesn't know). */
    public static final int LOGIN_REFUSED = 117;

    /** When set, a login whose uid and sid (the Atom params of its body) this refuses gets LOGIN_REFUSED. */
    public volatile BiPredicate<Long, String> sessionCheck;
    /** Wall-clock times of the login requests received, oldest first. */
    public final List<Long> loginTimes = new CopyOnWriteArrayList<>();

    /** Server rebooted / RC4 session expired: the client handshakes again. */
    public static final int RES_SERVER_REBOOT = 113;
    public static final int RES_SESSION_EXPIRED = 115;

    /** The salt the client's HandshakeRequest puts into the token md5(uid + "::" + salt). */
    public static final String TOKEN_SALT = "TOKEN_SALT_PLACEHOLDER";
    /** The TCP-ping client (tcpping/*) speaks frame version 3 (u16 body length, no gzip) and salts its token so. */
    public static final int PING_VERSION = 3;
    public static final String PING_TOKEN_SALT = "YOUR_TOKEN_SALT";
    public static final int CMD_TCP_PING = 21;
    /** TCP-ping requests answered (cmd 21). */
    public final AtomicInteger pingsAnswered = new AtomicInteger();

    public volatile int publicId;
    private volatile KeyPair keyPair;
    /** Handshakes each uid completed. */
    private final Map<Long, AtomicInteger> handshakes = new ConcurrentHashMap<>();
    /** The uid each pending ack task was pushed to: only that user's link may acknowledge it. */
    private final Map<String, Long> taskUids = new ConcurrentHashMap<>();
    /** Room items kept for the HTTP backup poll (single_backup_uri), by liveId. */
    private final Map<String, List<JSONObject>> backupItems = new ConcurrentHashMap<>();
    private com.sun.net.httpserver.HttpServer backupServer;
    private volatile String backupUri;
    /** While set, subscribe requests (0x4C04) are recorded but not answered (the room service is down). */
    public volatile boolean holdSubscribes;
    private final SecureRandom random = new SecureRandom();
    private ServerSocket serverSocket;
    private volatile boolean running;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final AtomicInteger taskCounter = new AtomicInteger();
    /** Pushes waiting for the client's ack, by task id. */
    public final Map<String, JSONObject> pendingAcks = new ConcurrentHashMap<>();
    /** Task ids the clients have acknowledged. */
    public final Set<String> ackedTasks = ConcurrentHashMap.newKeySet();
    /** Upstream business requests (uid, request body); the answer becomes the reply body. */
    private volatile BiFunction<Long, JSONObject, JSONObject> upstreamHandler;

    public LongLinkServer() {
        this(2);
    }

    public LongLinkServer(int publicId) {
        this.publicId = publicId;
        this.keyPair = newKeyPair();
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Handshakes the user's links have completed so far. */
    public int handshakeCount(long uid) {
        AtomicInteger n = handshakes.get(uid);
        return n == null ? 0 : n.get();
    }

    /**
     * The server's RSA key expires: a new key pair (id + 1) replaces it and each link of the user
     * gets rescode 116 with the new public key, RC4'd with the nonce of its last handshake.
     */
    public void expireKey(long uid) {
        keyPair = newKeyPair();
        publicId = publicId + 1;
        for (Link link : links) {
            if (link.uid == uid && link.nonce != null) {
                try {
                    byte[] key = new JSONObject().put("public_id", publicId).put("public_key", rotatedPublicKey())
                            .toString().getBytes(StandardCharsets.UTF_8);
                    link.send(CMD_KEEPALIVE, 1, link.nextSeq(), 116, rc4(key, link.nonce), "{}");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Serves the HTTP backup subscription on 127.0.0.1 (the config's single_backup_uri): a POST whose
     * body is an encoded subscribe packet gets the room's kept items as frames (gzip, no RC4).
     */
    public String startBackup() throws IOException {
        backupServer = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backupServer.createContext("/backup", exchange -> {
            byte[] reply = new byte[0];
            try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
                in.readUnsignedByte();
                int version = in.readUnsignedShort();
                in.readFully(new byte[1 + 2 + 2 + 4 + 4 + 2]);
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                DataInputStream sub = new DataInputStream(new ByteArrayInputStream(body));
                sub.readUnsignedShort();
                for (int i = 0; i < 3; i++) {
                    sub.readFully(new byte[sub.readUnsignedShort()]);
                }
                byte[] id = new byte[sub.readUnsignedShort()];
                sub.readFully(id);
                List<JSONObject> items = backupItems.remove(new String(id, StandardCharsets.UTF_8));
                ByteArrayOutputStream frames = new ByteArrayOutputStream();
                int seqNo = 0;
                if (items != null) {
                    for (JSONObject item : items) {
                        byte[] payload = gzip(new JSONObject().put("bus_buf", new JSONArray().put(item))
                                .toString().getBytes(StandardCharsets.UTF_8));
                        frames.write(frame(0x89, version, 0, CMD_NOTIFY, ++seqNo, 0, 0, 0, payload,
                                new JSONObject().put("msg-id", taskCounter.incrementAndGet()).toString()
                                        .getBytes(StandardCharsets.UTF_8)));
                    }
                }
                reply = frames.toByteArray();
                exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            } catch (IOException | JSONException | RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        backupServer.start();
        backupUri = "http://127.0.0.1:" + backupServer.getAddress().getPort() + "/backup";
        return backupUri;
    }

    /** Keeps the item for the room's HTTP backup poll only (as when the room's TCP push is lost). */
    public void publishBackup(String liveId, JSONObject item) {
        backupItems.computeIfAbsent(liveId, k -> new CopyOnWriteArrayList<>()).add(item);
    }

    static byte[] frame(int mark, int version, int basic, int cmd, int seqNo, long uid, long session, int rescode,
                        byte[] payload, byte[] head) {
        ByteBuffer buffer = ByteBuffer.allocate(18 + 4 + payload.length + 4 + head.length);
        buffer.put((byte) mark);
        buffer.putShort((short) version);
        buffer.put((byte) basic);
        buffer.putShort((short) cmd);
        buffer.putShort((short) seqNo);
        buffer.putInt((int) (uid & 0xffffffffL));
        buffer.putInt((int) session);
        buffer.putShort((short) rescode);
        buffer.putInt(payload.length);
        buffer.put(payload);
        buffer.putInt(head.length);
        buffer.put(head);
        return buffer.array();
    }

    /** The port the app's default config (src/main/assets/127_0_0_1.json, via the backend stand-in) names. */
    public static final int DEFAULT_PORT = 18081;

    /** Listens on 127.0.0.1 (port 0 picks a free port). */
    public synchronized LongLinkServer start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        running = true;
        Thread acceptor = new Thread(this::acceptLoop, "longlink-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The address entry the client's IpManager and the config's single_ips take. */
    public String address() {
        return "127.0.0.1:" + getPort();
    }

    public synchronized void stop() {
        running = false;
        if (backupServer != null) {
            backupServer.stop(0);
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignore) {
        }
        for (Link link : links) {
            link.close();
        }
        links.clear();
    }

    /** Base64 of this server's X.509 RSA public key. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * The public key as the client stores it (prefs "RSA-PREF": PUBLIC_KEY, with PUBLIC_ID =
     * publicId): letters shifted forward by 10, which RsaCrypto.unrotateKey undoes.
     */
    public String rotatedPublicKey() {
        StringBuilder sb = new StringBuilder();
        for (char c : publicKeyBase64().toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                c = (char) ((c - 'a' + 10) % 26 + 'a');
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ((c - 'A' + 10) % 26 + 'A');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The connection config (service-info key CONNECT_CONFIG_REFRESH) pointing the client at this
     * server: single_ips, link_session and the timeouts in seconds.
     */
    public JSONObject configJson(int linkSession) {
        try {
            return new JSONObject()
                    .put("dm_error", 0)
                    .put("error_msg", "")
                    .put("single_ips", new JSONArray().put(address()))
                    .put("link_ipv6s", new JSONArray())
                    .put("single_backup_uri", backupUri == null ? new JSONArray() : new JSONArray().put(backupUri))
                    .put("link_session", linkSession)
                    .put("heartbeat_interval", 10)
                    .put("uaconnect_timeout", 5)
                    .put("handshake_timeout", 5)
                    .put("ua_login_timeout", 5)
                    .put("subscribe_timeout", 5)
                    .put("httpdns_switch", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setUpstreamHandler(BiFunction<Long, JSONObject, JSONObject> handler) {
        this.upstreamHandler = handler;
    }

    /** Uids with a logged-in link. */
    public List<Long> loggedInUids() {
        List<Long> uids = new ArrayList<>();
        for (Link link : links) {
            if (link.loggedIn) {
                uids.add(link.uid);
            }
        }
        return uids;
    }

    public boolean isLoggedIn(long uid) {
        return loggedInUids().contains(uid);
    }

    /** Subscribed room ids (liveId) of the user's links. */
    public List<String> subscriptions(long uid) {
        List<String> out = new ArrayList<>();
        for (Link link : links) {
            if (link.uid == uid) {
                out.addAll(link.subscriptions);
            }
        }
        return out;
    }

    /**
     * Pushes one bus_buf item (e.g. {"b":{"ev":..},"ms":[{"tp":..,"bd":{..}}]}) to every logged-in
     * link of the user. With needAck the item carries needack/taskid and is held by the client until
     * it acknowledges it. Returns the task id ("" without ack), or null when the user has no
     * logged-in link.
     */
    public String push(long uid, JSONObject item, boolean needAck) {
        JSONObject copy;
        String taskId = null;
        try {
            copy = new JSONObject(item.toString());
            if (needAck) {
                taskId = "task-" + taskCounter.incrementAndGet();
                copy.put("needack", true);
                copy.put("taskid", taskId);
                pendingAcks.put(taskId, copy);
                taskUids.put(taskId, uid);
            }
            JSONObject body = new JSONObject().put("bus_buf", new JSONArray().put(copy));
            int sent = 0;
            for (Link link : links) {
                if (link.uid == uid && link.loggedIn) {
                    link.send(CMD_NOTIFY, needAck ? 1 : 0, link.nextSeq(), 0, body.toString().getBytes(StandardCharsets.UTF_8), "{}");
                    sent++;
                }
            }
            if (sent == 0) {
                if (taskId != null) {
                    pendingAcks.remove(taskId);
                    taskUids.remove(taskId);
                }
                return null;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return needAck ? taskId : "";
    }

    /** Sends the item to every link subscribed to the room. */
    public int publish(String liveId, JSONObject item) {
        int sent = 0;
        for (Link link : links) {
            if (link.loggedIn && link.subscriptions.contains(liveId)) {
                try {
                    JSONObject body = new JSONObject().put("bus_buf", new JSONArray().put(item));
                    link.send(CMD_NOTIFY, 0, link.nextSeq(), 0, body.toString().getBytes(StandardCharsets.UTF_8), "{}");
                    sent++;
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return sent;
    }

    /** Sends an empty packet with the rescode (113 server reboot, 115 session expired) to the user's links. */
    public void sendRescode(long uid, int rescode) {
        for (Link link : links) {
            if (link.uid == uid) {
                link.send(CMD_KEEPALIVE, 1, link.nextSeq(), rescode, new byte[0], "{}");
            }
        }
    }

    /** Drops the user's links, as a server restart would. */
    public void dropLinks(long uid) {
        for (Link link : links) {
            if (link.uid == uid) {
                link.close();
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Link link = new Link(socket);
                links.add(link);
                Thread t = new Thread(link, "longlink-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    static byte[] rc4(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomKey() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** One client connection. */
    final class Link implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile String sessionKey;
        /** The nonce of this link's last handshake (the key of a 116 answer). */
        volatile String nonce;
        volatile long uid;
        volatile boolean loggedIn;
        volatile int version = 5;
        volatile long session;
        final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
        final AtomicInteger seq = new AtomicInteger();

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        int nextSeq() {
            return seq.incrementAndGet() & 0xffff;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            links.remove(this);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running && !socket.isClosed()) {
                    handle(in);
                }
            } catch (EOFException ignore) {
            } catch (IOException ignore) {
            } catch (RuntimeException | JSONException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

        private void handle(DataInputStream in) throws IOException, JSONException {
            int mark = in.readUnsignedByte();
            version = in.readUnsignedShort();
            in.readUnsignedByte(); // basic
            int cmd = in.readUnsignedShort();
            int seqNo = in.readUnsignedShort();
            long packetUid = in.readInt() & 0xffffffffL;
            session = in.readInt() & 0xffffffffL;
            in.readUnsignedShort(); // rescode
            byte[] body = new byte[version == PING_VERSION ? in.readUnsignedShort() : in.readInt()];
            in.readFully(body);
            String header = "{}";
            if ((mark & 0x80) != 0) {
                byte[] head = new byte[in.readInt()];
                in.readFully(head);
                if (head.length > 0) {
                    header = new String(head, StandardCharsets.UTF_8);
                }
            }
            JSONObject headerJson = header.trim().startsWith("{") ? new JSONObject(header) : new JSONObject();
            if (headerJson.has("long-uid")) {
                uid = headerJson.optLong("long-uid");
            } else if (uid == 0 && packetUid != 0) {
                uid = packetUid;
            }
            // The client encrypts every body but those of handshake, subscribe and query once it
            // holds the session key.
            if (sessionKey != null && body.length > 0
                    && cmd != CMD_HANDSHAKE && cmd != CMD_SUBSCRIBE && cmd != CMD_QUERY) {
                body = rc4(body, sessionKey);
            }
            if (version == PING_VERSION && cmd == CMD_TCP_PING) {
                // the ping's payload comes back as it came
                send(cmd, 1, seqNo, 0, body, "{}");
                pingsAnswered.incrementAndGet();
                return;
            }
            switch (cmd) {
                case CMD_HANDSHAKE:
                    onHandshake(seqNo, body);
                    break;
                case CMD_LOGIN:
                    loginTimes.add(System.currentTimeMillis());
                    BiPredicate<Long, String> check = sessionCheck;
                    if (check != null) {
                        JSONObject atom = body.length == 0 ? new JSONObject()
                                : new JSONObject(new String(body, StandardCharsets.UTF_8));
                        if (!check.test(uid, atom.optString("sid"))) {
                            // a login with a session the server doesn't know: refused, the link stays logged out
                            send(cmd, 1, seqNo, LOGIN_REFUSED, new byte[0], "{}");
                            break;
                        }
                    }
                    loggedIn = true;
                    JSONObject result = new JSONObject().put("gid", "g" + uid).put("retcode", 0);
                    reply(cmd, seqNo, new JSONObject().put("bus_buf", new JSONArray().put(result)), "{}");
                    break;
                case CMD_KEEPALIVE:
                    send(cmd, 1, seqNo, 0, new byte[0], "{}");
                    break;
                case CMD_SUBSCRIBE:
                    onSubscribe(seqNo, body);
                    break;
                case CMD_QUERY:
                    send(cmd, 1, seqNo, 0, new byte[0], header);
                    break;
                case CMD_ACK:
                    onAck(seqNo, body);
                    break;
                default:
                    JSONObject request = body.length == 0 ? new JSONObject()
                            : new JSONObject(new String(body, StandardCharsets.UTF_8));
                    BiFunction<Long, JSONObject, JSONObject> handler = upstreamHandler;
                    JSONObject answer = handler == null ? new JSONObject() : handler.apply(uid, request);
                    // A handler answering null leaves the request unanswered (a server that never replies).
                    if (answer != null) {
                        reply(cmd, seqNo, answer, "{}");
                    }
                    break;
            }
        }

        private void onHandshake(int seqNo, byte[] body) throws IOException, JSONException {
            ByteBuffer buffer = ByteBuffer.wrap(body);
            buffer.getShort(); // protocol version
            int cipherId = buffer.get() & 0xff;
            byte[] encrypted = new byte[buffer.remaining()];
            buffer.get(encrypted);
            byte[] plain;
            try {
                if (cipherId != publicId) {
                    throw new IllegalArgumentException("unknown key id " + cipherId);
                }
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                plain = cipher.doFinal(encrypted);
            } catch (Exception e) {
                // A request this server can't read is answered with a failure code.
                send(CMD_HANDSHAKE, 1, seqNo, 117, new byte[0], "{}");
                return;
            }
            ByteBuffer p = ByteBuffer.wrap(plain);
            byte[] token = new byte[p.getShort() & 0xffff];
            p.get(token);
            byte[] nonce = new byte[p.getShort() & 0xffff];
            p.get(nonce);
            String expected = md5Hex(uid + "::" + (version == PING_VERSION ? PING_TOKEN_SALT : TOKEN_SALT));
            if (!expected.equals(new String(token, StandardCharsets.UTF_8))) {
                send(CMD_HANDSHAKE, 1, seqNo, 117, new byte[0], "{}");
                return;
            }
            String key = randomKey();
            byte[] answer = new JSONObject().put("key", key).toString().getBytes(StandardCharsets.UTF_8);
            this.nonce = new String(nonce, StandardCharsets.UTF_8);
            send(CMD_HANDSHAKE, 1, seqNo, 0, rc4(answer, this.nonce), "{}");
            sessionKey = key;
            loggedIn = false;
            handshakes.computeIfAbsent(uid, k -> new AtomicInteger()).incrementAndGet();
        }

        private void onSubscribe(int seqNo, byte[] body) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            int action = in.readUnsignedShort();
            readString(in); // domain
            readString(in); // group
            readString(in); // topic
            String liveId = readString(in);
            if (holdSubscribes) {
                return;
            }
            if (action == 512) {
                subscriptions.remove(liveId);
            } else {
                subscriptions.add(liveId);
            }
            send(CMD_SUBSCRIBE, 1, seqNo, 0, new byte[0], "{}");
        }

        private String readString(DataInputStream in) throws IOException {
            byte[] bytes = new byte[in.readUnsignedShort()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        private void onAck(int seqNo, byte[] body) throws IOException, JSONException {
            JSONArray tasks = new JSONArray(new String(body, StandardCharsets.UTF_8));
            JSONArray acked = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                String taskId = tasks.getJSONObject(i).optString("taskid");
                Long owner = taskUids.get(taskId);
                // Only the user the task was pushed to can release it, on a logged-in link.
                if (loggedIn && owner != null && owner == uid && pendingAcks.remove(taskId) != null) {
                    taskUids.remove(taskId);
                    ackedTasks.add(taskId);
                    // The answer releases only the tasks this ack really settled.
                    acked.put(new JSONObject().put("taskid", taskId));
                }
            }
            reply(CMD_ACK_RESPONSE, seqNo, new JSONObject().put("bus_buf", acked), "{}");
        }

        private void reply(int cmd, int seqNo, JSONObject body, String header) throws IOException {
            send(cmd, 1, seqNo, 0, body.toString().getBytes(StandardCharsets.UTF_8), header);
        }

        /** Writes one frame; JSON bodies go gzip'd, then RC4'd once the session key exists. */
        synchronized void send(int cmd, int basic, int seqNo, int rescode, byte[] body, String header) {
            try {
                byte[] payload = body;
                boolean ping = version == PING_VERSION;
                if (ping) {
                    // the TCP-ping client decrypts every body but the handshake's and unzips none
                    if (payload.length > 0 && cmd != CMD_HANDSHAKE && sessionKey != null) {
                        payload = rc4(payload, sessionKey);
                    }
                } else if (payload.length > 0 && cmd != CMD_HANDSHAKE && cmd != CMD_SUBSCRIBE) {
                    payload = gzip(payload);
                    if (sessionKey != null && cmd != CMD_BATCH_QUERY) {
                        payload = rc4(payload, sessionKey);
                    }
                }
                byte[] head = header.getBytes(StandardCharsets.UTF_8);
                ByteBuffer buffer = ByteBuffer.allocate(18 + (ping ? 2 : 4) + payload.length + 4 + head.length);
                buffer.put((byte) 0x89);
                buffer.putShort((short) version);
                buffer.put((byte) basic);
                buffer.putShort((short) cmd);
                buffer.putShort((short) seqNo);
                buffer.putInt((int) (uid & 0xffffffffL));
                buffer.putInt((int) session);
                buffer.putShort((short) rescode);
                if (ping) {
                    buffer.putShort((short) payload.length);
                } else {
                    buffer.putInt(payload.length);
                }
                buffer.put(payload);
                buffer.putInt(head.length);
                buffer.put(head);
                out.write(buffer.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }
}
