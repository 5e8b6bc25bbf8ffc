/*
 * Mutable model of one protocol packet: fixed header fields, a body and, for flagged marks, an
 * extra header. The body and extra header are each kept as raw bytes with a byte count and an
 * optional parsed JSONObject. The setters keep bytes, count and JSON in step, and validate checks
 * that the counts match the array sizes. A new packet is a request with MARK_LONG, so the header
 * setters take effect unless mark is changed to an unflagged value.
 */
package conn.frame;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import conn.constant.BasicType;
import conn.constant.HeaderCode;
import conn.constant.PacketMark;
import app.codec.unsigned.UInt32;
import app.codec.unsigned.UInt8;
import app.util.misc.CommonUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import tech.fenmeria.comm.conn.core.uint.UInt16;

public final class Packet {

    /**
     * Shallow copy: byte arrays and JSONObjects are shared with the source, so mutating one
     * packet's arrays or JSON changes the other.
     */
    public Packet(@NonNull Packet packet) {
        this.mark = packet.mark;
        this.version = packet.version;
        this.basic = packet.basic;
        this.cmd = packet.cmd;
        this.seq = packet.seq;
        this.uid = packet.uid;
        this.session = packet.session;
        this.rescode = packet.rescode;
        this.bodyLength = packet.bodyLength;
        this.body = packet.body;
        this.headLength = packet.headLength;
        this.headerBytes = packet.headerBytes;
        this.headerJson = packet.headerJson;
        this.bodyJson = packet.bodyJson;
    }

    /**
     * MARK_LONG carries the 0x80 flag, which the header setters require.
     */
    public UInt8 mark = PacketMark.MARK_LONG;
    public UInt16 version = HeaderCode.HEAD_5_ALIAS;
    public UInt8 basic = BasicType.REQUEST;

    /**
     * cmd, seq, uid and session start null, and nothing in this class fills them.
     */
    public UInt16 cmd = null;
    public UInt16 seq = null;
    public UInt32 uid = null;
    public UInt32 session = null;

    public UInt16 rescode = UInt16.valueOf(0);

    public UInt32 bodyLength = UInt32.of(0);
    public byte[] body = EMPTY_BODY;

    public UInt32 headLength = UInt32.of(0);

    public byte[] headerBytes = EMPTY_HEADER;

    public JSONObject headerJson = null;
    public JSONObject bodyJson = null;


    /**
     * text may not legal json string. it's text.
     */
    public void setBodyText(@NonNull String text) {
        body = CommonUtils.toUtf8Bytes(text);
        bodyLength = UInt32.of(body.length);
        if (!TextUtils.isEmpty(text)) {
            try {
                bodyJson = new JSONObject(text);
            } catch (JSONException ignore) {
                bodyJson = null;
            }
        } else {
            bodyJson = null;
        }
    }

    public void setBodyJson(@NonNull JSONObject jsonObject) {
        // The bytes are taken once here, so later edits to jsonObject change bodyJson and
        // getBodyText but not body or bodyLength.
        body = CommonUtils.toUtf8Bytes(jsonObject.toString());
        bodyLength = UInt32.of(body.length);
        bodyJson = jsonObject;
    }

    public void setBody(@NonNull byte[] bodyBytes, boolean parseJson) {
        // The array is kept by reference, not copied.
        body = bodyBytes;
        bodyLength = UInt32.of(body.length);
        if (!parseJson) {
            bodyJson = null;
        } else {
            // With parseJson, bytes that are empty or are not a JSON object leave bodyJson null.
            String jsonString = CommonUtils.bytesToString(bodyBytes);
            bodyJson = null;
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    bodyJson = new JSONObject(jsonString);
                } catch (JSONException ignore) {
                }
            }
        }
    }


    @NonNull
    public byte[] getBody() {
        return body;
    }

    @Nullable
    public JSONObject getBodyJson() {
        return bodyJson;
    }

    @NonNull
    public String getBodyText() {
        // bodyJson is re-serialized, so the result can differ from the stored bytes, for example
        // in whitespace. It is empty when no JSON was parsed.
        return (bodyJson == null) ? "" : bodyJson.toString();
    }

    @NonNull
    public UInt32 getBodyLength() {
        return bodyLength;
    }


    public int getTotalLength() {
        // Example: a 100-byte body and a 30-byte header give 18 + 4 + 4 + 100 + 30 = 156. The
        // second length field is counted even when headLength is 0.
        return HEAD_SIZE + LENGTH_SIZE + LENGTH_FIELD_SIZE + bodyLength.value + headLength.value;
    }


    public void setHeaderText(@NonNull String headerText) {
        // The call is silently ignored unless mark has the 0x80 bit. 0x89 & 0x80 = 0x80 passes,
        // while 0x09 & 0x80 = 0 leaves the header unchanged.
        if (PacketMark.isFlagInt(mark.toInt())) {
            headerBytes = CommonUtils.toUtf8Bytes(headerText);
            headLength = UInt32.of(headerBytes.length);
            if (!TextUtils.isEmpty(headerText)) {
                try {
                    headerJson = new JSONObject(headerText);
                } catch (JSONException ignore) {
                    headerJson = null;
                }
            } else {
                headerJson = null;
            }
        }
    }

    public void setHeaderJson(@NonNull JSONObject jsonObject) {
        // Same flag rule as setHeaderText. The bytes are taken once, so later edits to jsonObject
        // do not change them.
        if (PacketMark.isFlagInt(mark.toInt())) {
            headerBytes = CommonUtils.toUtf8Bytes(jsonObject.toString());
            headLength = UInt32.of(headerBytes.length);
            headerJson = jsonObject;
        }
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setHeaderBytes(@NonNull byte[] headerBytes, boolean parseJson) {
        // Same flag rule. The array is kept by reference, and with parseJson an empty or failed
        // parse leaves headerJson null.
        if (PacketMark.isFlagInt(mark.toInt())) {
            this.headerBytes = headerBytes;
            headLength = UInt32.of(headerBytes.length);
            if (!parseJson) {
                headerJson = null;
            } else {
                String jsonString = CommonUtils.bytesToString(headerBytes);
                headerJson = null;
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        headerJson = new JSONObject(jsonString);
                    } catch (JSONException ignore) {
                    }
                }
            }
        }
    }


    @Nullable
    public byte[] getHeaderBytes() {
        return headerBytes;
    }

    @NonNull
    public UInt32 getHeadLength() {
        return headLength;
    }

    @Nullable
    public JSONObject getHeaderJson() {
        return headerJson;
    }

    @NonNull
    public String getHeaderText() {
        return (headerJson == null) ? "" : headerJson.toString();
    }


    public void validate() {
        // Each declared length must be non-negative and equal to the size of its array.
        CommonUtils.checkState(bodyLength.toLong() >= 0);

        CommonUtils.checkState(body.length == bodyLength.toLong());
        CommonUtils.checkArgument(headLength.toLong() >= 0);
        CommonUtils.checkArgument(headerBytes.length == headLength.toLong());
    }

    public Packet() {
    }

    public static final Charset CHARSET = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BODY = new byte[0];
    public static final byte[] EMPTY_HEADER = new byte[0];
    public static final int HEAD_SIZE = 18;
    /**
     * This evaluates to 26: the two constants it refers to ahead of their declarations are
     * compile-time constants, each 32 / 8 = 4.
     */
    public static final int FIXED_HEAD_SIZE = HEAD_SIZE + Packet.LENGTH_SIZE + Packet.LENGTH_FIELD_SIZE;
    public static final int LENGTH_SIZE = Integer.SIZE / Byte.SIZE;
    public static final int LENGTH_FIELD_SIZE = Integer.SIZE / Byte.SIZE;

    @NonNull
    @Override
    public String toString() {
        return "InKeConnPacket{" +
                "mark=" + mark +
                ", version=" + version +
                ", basic=" + basic +

                ", cmd=" + cmd +
                ", seq=" + seq +
                ", uid=" + uid +
                ", session=" + session +

                ", rescode=" + rescode +
                ", bodyLength=" + bodyLength +
                ", headLen=" + headLength +
                ", text='" + ((bodyJson == null) ? "" : bodyJson.toString()) + '\'' +
                ", headerInJson='" + ((headerJson == null) ? "" : headerJson.toString()) + '\'' +
                '}';
    }
}
