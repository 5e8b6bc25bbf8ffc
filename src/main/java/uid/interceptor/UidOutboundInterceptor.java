/*
 * Outgoing transformer that stamps the current user id into a Packet's JSON header under long-uid.
 * The id is taken from the supplier on every call, and a null id leaves the packet untouched.
 */
package uid.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import app.conn.transform.Transformer;
import app.util.misc.LogHelper;
import conn.frame.Packet;
import java.util.function.Supplier;

/**
 * 对所有需要发送的Message添加用户标识{@link #KEY_LONG_UID}
 */
public class UidOutboundInterceptor implements Transformer<Packet> {

    public static final String TAG = "UidOutBoundInterceptor";

    /**
     * 上行消息私有协议字段，用于标记用户身份
     *
     * <pre>
     * {@code
     * header: {
     *     "long-uid": 123456789,
     *     ...
     * }
     * ... Other field
     * }
     * </pre>
     */
    public static final String KEY_LONG_UID = "long-uid";

    public final Supplier<Long> uidSupplier;

    public UidOutboundInterceptor(@NonNull Supplier<Long> uidSupplier) {
        this.uidSupplier = uidSupplier;
    }

    @Nullable
    @Override
    public Packet transform(@NonNull Packet message) {
        Long uid = uidSupplier.get();
        // Without a uid nothing is added, but the packet is still passed on.
        if (uid != null) {
            try {
                JSONObject header = message.getHeaderJson();
                if (header == null) {
                    header = new JSONObject();
                }
                // An existing long-uid is kept, and the header is written back only when a value
                // was added.
                if (!header.has(KEY_LONG_UID)) {
                    header.put(KEY_LONG_UID, uid.longValue());
                    message.setHeaderJson(header);
                }
            } catch (Exception e) {
                // Failures are logged and swallowed; the same packet is returned either way.
                LogHelper.errorWithThrowable(TAG, "添加long-uid发生异常", e);
            }
        }
        return message;
    }
}
