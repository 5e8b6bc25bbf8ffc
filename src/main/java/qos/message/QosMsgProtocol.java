/*
 * Extracts QOS delivery parameters from a Packet's JSON header into a plain holder that keeps a
 * reference to the source packet. parse returns either a fully filled instance or null, so callers
 * only need a null check before using the getters. The constants name the header keys and the
 * accepted level and flag values.
 */
package qos.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import conn.frame.Packet;

/**
 * 受QOS机制投递的上行消息，从Packet消息提取其协议头相关参数
 */
public class QosMsgProtocol {

    /**
     * 第一级
     */
    public static final int LEVEL_ONE = 1;
    /**
     * 第二级
     */
    public static final int LEVEL_TWO = 2;
    /**
     * QOS级别未知
     */
    public static final int UNKNOWN_LEVEL = -1;
    /**
     * 设置qos-flag标记
     */
    public static final int FLAG_SET = 1;
    /**
     * 未设置QOS标记
     */
    public static final int UNKNOWN_FLAG = -1;

    /**
     * 消息投递的QOS级别
     */
    public static final String KEY_QOS_LEVEL = "qos-level";

    /**
     * 消息id
     */
    public static final String KEY_QOS_MSGID = "qos-msgid";

    /**
     * 连接本身的消息进度
     */
    public static final String KEY_LINK_SEQ = "link-seq";

    /**
     * 标识是由QOS主动投递的上行消息
     */
    public static final String KEY_QOS_FLAG = "qos-flag";

    /**
     * 消息归属的用户
     */
    public static final String KEY_LONG_UID = "long-uid";

    /**
     * 消息归属的用户id
     */
    public long uid;

    /**
     * 消息级别
     */
    public int level;

    /**
     * 消息唯一标识
     */
    public String msgId;

    /**
     * 消息在连接中的进度
     */
    public long linkSeq;

    /**
     * qos-flag标记
     */
    public int flag;

    /**
     * The packet the header was read from; getMessage returns this same reference.
     */
    public Packet message;

    /**
     * 从一个消息包中解析出QOS相关协议参数
     *
     * @param msg 需要解析的消息包
     * @return 含有QOS协议参数的实例，否则为null
     */
    @Nullable
    public static QosMsgProtocol parse(@NonNull Packet msg) {
        // A packet without a JSON header carries no QOS data and yields null.
        JSONObject jsonObject = msg.getHeaderJson();
        if (jsonObject == null) {
            return null;
        }
        try {
            // A missing or non-numeric level falls back to UNKNOWN_LEVEL, so only 1 or 2 pass the
            // next check; e.g. level 3 returns null.
            int qosLevel = jsonObject.optInt(KEY_QOS_LEVEL, UNKNOWN_LEVEL);
            if (qosLevel != LEVEL_ONE && qosLevel != LEVEL_TWO) {
                return null;
            }
            // optString gives an empty string for a missing key, which the isEmpty test then
            // rejects.
            String qosMsgId = jsonObject.optString(KEY_QOS_MSGID);
            if (TextUtils.isEmpty(qosMsgId)) {
                return null;
            }
            // link-seq must be present, but its value is read leniently below, so a non-numeric
            // value becomes 0.
            if (!jsonObject.has(KEY_LINK_SEQ)) {
                return null;
            }
            QosMsgProtocol message = new QosMsgProtocol();
            message.linkSeq = jsonObject.optLong(KEY_LINK_SEQ);
            message.level = qosLevel;
            message.msgId = qosMsgId;
            // Flag and uid are optional: without them flag is UNKNOWN_FLAG and uid is 0; e.g.
            // {qos-level:2, qos-msgid:"m1", link-seq:5} gives level 2, flag -1, uid 0.
            message.flag = jsonObject.optInt(KEY_QOS_FLAG, UNKNOWN_FLAG);
            message.uid = jsonObject.optLong(KEY_LONG_UID);
            message.message = msg;
            return message;
        } catch (Exception ignored) {
        }
        return null;
    }

    public long getLinkSeq() {
        return linkSeq;
    }

    @NonNull
    public Packet getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }

    @NonNull
    public String getMsgId() {
        return msgId;
    }

    public long getUid() {
        return uid;
    }

    /**
     * True only when qos-flag was exactly 1.
     */
    public boolean isFlagSet() {
        return flag == FLAG_SET;
    }

    @NonNull
    @Override
    public String toString() {
        return "QosMsgProtocol{" +
                "uid=" + uid +
                ", qos-level=" + level +
                ", qos-msgid='" + msgId + '\'' +
                ", link-seq=" + linkSeq +
                ", qos-flag=" + flag +
                '}';
    }
}
