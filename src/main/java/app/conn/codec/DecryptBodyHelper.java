/*
 * Replaces a packet's body with the output of the supplied cipher function. The packet is changed
 * in place and returned, except that an empty body or a command in SECONDARY_CHAIN leaves it as
 * is.
 */
package app.conn.codec;

import conn.constant.Command;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;

public class DecryptBodyHelper {

    public final static String TAG = "DecryptBodyHelper";

    @NonNull
    public final Function<byte[], byte[]> cipher;


    public DecryptBodyHelper(@NonNull final Function<byte[], byte[]> cipher) {
        this.cipher = cipher;
    }

    /**
     * 解密Body，失败时抛出异常
     */
    @Nullable
    public Packet decrypt(@NonNull final Packet message) throws Exception {
        byte[] deArray = message.getBody();
        // An empty body skips the cipher entirely.
        if (CommonUtils.isEmptyBytes(deArray)) {
            return message;
        }

        // Commands in SECONDARY_CHAIN keep their body untouched.
        if (!Command.SECONDARY_CHAIN.contains(message.cmd)) {
            try {
                message.setBody(cipher.apply(deArray), true);
            } catch (Exception exp) {
                // The error is logged and then rethrown, so the caller still sees the failure.
                LogHelper.errorWithThrowable(TAG, "r4c decrypt failed", exp);
                throw exp;
            }
        }

        return message;
    }
}
