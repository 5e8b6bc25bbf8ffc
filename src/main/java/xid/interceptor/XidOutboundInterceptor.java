/*
 * Outgoing transformer that gives each Packet a request id under the xid header key, taken from
 * the shared XidGenerator. transform only calls attachXid, which creates an empty header when the
 * packet has none.
 */
package xid.interceptor;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.conn.transform.Transformer;
import app.util.misc.LogHelper;
import conn.frame.Packet;

/**
 * 对所有需要发送的Message添加请求标识{@link #KEY_XID}
 */
public class XidOutboundInterceptor implements Transformer<Packet> {

    public static final String TAG = "XidOutboundInterceptor";

    /**
     * 上行请求标识（xid），该标识由发送端产生
     *
     * <pre>
     * {@code
     * header: {
     *     "xid": 100,
     *     ...
     * }
     * ... 其他字段
     * }
     * </pre>
     */
    public static final String KEY_XID = "xid";

    /**
     * 添加 请求标识xid 到原始的Message中并返回
     *
     * @param message 需要发送的消息对象
     * @return 添加 请求标识xid 后的消息
     */
    private Packet attachXid(@NonNull Packet message) {
        try {
            JSONObject header = message.getHeaderJson();
            if (header == null) {
                header = new JSONObject();
            }
            // A packet that already has an xid keeps it, and no id is drawn from the generator for
            // it.
            if (!header.has(KEY_XID)) {
                // 每个上行消息分配一个递增的xid
                header.put(KEY_XID, XidGenerator.getInstance().nextId());
                message.setHeaderJson(header);
            }
        } catch (Exception e) {
            // Errors are only logged; the packet is returned whether or not the id was attached.
            LogHelper.errorWithThrowable(TAG, "添加xid发生异常", e);
        }
        return message;
    }

    @NonNull
    @Override
    public Packet transform(@NonNull Packet message) {
        return attachXid(message);
    }
}
