/*
 * Holds the four text fields of a subscribe request and serializes them into a request Packet.
 * create derives the topic from the live id. encode writes the action, then each field as a UInt16
 * length followed by its UTF-8 bytes. buildPacket wraps that body in a request packet whose JSON
 * header carries the manager's current connection value. CompositeSubscriber compares subscribe
 * results against ACTION_1 and ACTION_3.
 */
package app.subscribe;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.conn.session.ConnectionManager;
import conn.frame.Packet;
import conn.constant.BasicType;
import conn.constant.Command;
import conn.constant.ExtraCommand;
import conn.constant.PacketMark;
import app.codec.unsigned.UInt32;
import app.codec.unsigned.UInt64;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 订阅请求包结构
 */
public final class SubscribeActions {

    public static final String TAG = "SubscribeRequest";

    /* 订阅请求 */
    public static final UInt16 ACTION_1 = UInt16.valueOf(256);
    public static final UInt16 ACTION_3 = UInt16.valueOf(768);

    public static final UInt16 ACTION_2 = UInt16.valueOf(512);


    public final String domainKey;
    public final String groupKey;

    /**
     * topic starts empty and liveId stays null until create sets both.
     */
    public String topic;
    public String liveId;

    /**
     * 构造一个订阅参数
     * <p>
     * topic 按 liveid 后两位进行订阅
     *
     * @param liveId 直播 id
     * @return SubscribeParams
     */
    public static SubscribeActions create(@NonNull String liveId) {
        SubscribeActions p = new SubscribeActions();
        p.liveId = liveId;
        p.topic = "topic_" + topicSuffix(liveId);
        return p;
    }

    /**
     * 取 {@code liveid} 最后两位 topic 后缀
     *
     * @param liveid 直播 id
     * @return 后两位
     */
    public static String topicSuffix(@NonNull String liveid) {
        // Ids of two characters or fewer are used whole: "7" gives "7", while "12345" gives "45",
        // so create makes "topic_45".
        int l = liveid.length();
        if (l <= 2) {
            return liveid;
        }
        return liveid.substring(l - 2, l);
    }

    /**
     * domainKey and groupKey are the same fixed values in every instance.
     */
    public SubscribeActions() {
        domainKey = "domain";
        groupKey = "group";

        topic = "";
    }

    /**
     * 将订阅信息转换为 byte[]，用于请求包的 body 发送
     *
     * @return byte[]
     */
    public static byte[] encode(@NonNull UInt16 action, @NonNull SubscribeActions self) {
        final byte[] domainKeyBytes = CommonUtils.toUtf8Bytes(self.domainKey);
        final UInt16 domainKeySize = UInt16.valueOf(domainKeyBytes.length);

        final byte[] groupKeyBytes = CommonUtils.toUtf8Bytes(self.groupKey);
        final UInt16 groupKeySize = UInt16.valueOf(groupKeyBytes.length);

        final byte[] topicBytes = CommonUtils.toUtf8Bytes(self.topic);
        final UInt16 topicSize = UInt16.valueOf(topicBytes.length);

        final byte[] liveIdBytes = CommonUtils.toUtf8Bytes(self.liveId);
        final UInt16 liveIdSize = UInt16.valueOf(liveIdBytes.length);

        // 10：action 与四个长度字段
        final int bodyLength = domainKeySize.toUnsignedInt() + 10
                + groupKeySize.toUnsignedInt()
                + topicSize.toUnsignedInt()
                + liveIdSize.toUnsignedInt();

        // With the default keys, liveId "12345" and topic "topic_45", the body is 10 + 6 + 5 + 8 +
        // 5 = 34 bytes.
        ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLength);

        // The order of these writes is the wire order: action, then domain, group, topic and live
        // id, each as size then bytes.
        action.write(bodyBuffer);

        domainKeySize.write(bodyBuffer);
        bodyBuffer.put(domainKeyBytes);

        groupKeySize.write(bodyBuffer);
        bodyBuffer.put(groupKeyBytes);

        topicSize.write(bodyBuffer);
        bodyBuffer.put(topicBytes);

        liveIdSize.write(bodyBuffer);
        bodyBuffer.put(liveIdBytes);

        // The buffer is allocated to the exact total and fully written, so its whole backing array
        // is the body.
        return bodyBuffer.array();
    }

    /**
     * 打包订阅请求包
     *
     * @param manager 当前连接管理
     * @param action  请求动作
     * @return 请求包
     */
    @NonNull
    public Packet buildPacket(@NonNull ConnectionManager manager, @NonNull UInt16 action) {
        // 构造请求包
        final Packet packet = new Packet();
        packet.version = manager.getUid();
        packet.basic = BasicType.REQUEST;
        packet.cmd = Command.TEXT_MESSAGE;
        packet.session = ConfigurationManager.getConfig().sessionInfo;
        // Each packet takes a fresh sequence value from the manager.
        packet.seq = manager.nextUid();
        packet.uid = UInt32.of(0L);
        packet.rescode = ExtraCommand.NONE;
        packet.mark = PacketMark.MARK_LONG;
        // The body is rebuilt from this object's current fields on every call, so changes to topic
        // or liveId apply to the next packet.
        packet.setBody(SubscribeActions.encode(action, this), false);

        // When the manager has no current connection, the error is logged and the packet is still
        // returned, with an empty JSON header.
        UInt64 currentConnect = manager.getCurrentConnect();
        JSONObject object = new JSONObject();
        try {
            if (null != currentConnect) {
                object.put("long-uid", currentConnect.value);
            } else {
                LogHelper.errorWithThrowable(SubscribeActions.TAG, "uid 不能为null",
                        new Throwable("uid 不能为null"));
            }
        } catch (JSONException e) {
            LogHelper.errorWithThrowable(SubscribeActions.TAG, "协议构建异常", e);
        }

        packet.setHeaderJson(object);

        return packet;
    }

    @Override
    @NonNull
    public String toString() {
        return "SubscribeParams{"
                + "domain='" + domainKey + '\''
                + ", group='" + groupKey + '\''
                + ", topic='" + topic + '\''
                + ", liveid='" + liveId + '\''
                + '}';
    }
}
