/*
 * Gunzips a packet's body in place and returns the same packet. An empty body or a command listed
 * in FALLBACK_CHAIN passes through unchanged.
 */
package app.conn.codec;

import androidx.annotation.RestrictTo;

import conn.constant.Command;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.GzipUtils;
import app.util.misc.LogHelper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UnzipBodyHelper {

    public final static String TAG = "UnzipBodyHelper";


    /**
     * 解压缩 Body，失败时抛出异常
     */
    @Nullable
    public Packet unzip(@NonNull final Packet message) throws Exception {
        // 解压
        byte[] inArray = message.getBody();
        // An empty body is returned without touching GzipUtils.
        if (CommonUtils.isEmptyBytes(inArray)) {
            return message;
        }

        // Commands in FALLBACK_CHAIN are assumed to carry an uncompressed body and are skipped.
        if (!Command.FALLBACK_CHAIN.contains(message.cmd)) {
            try {
                message.setBody(GzipUtils.gunzip(inArray), true);
            } catch (Exception exp) {
                // The error is logged before it is rethrown, so the body keeps its old bytes and
                // the caller receives the exception.
                LogHelper.errorWithThrowable(TAG, "unzip failed", exp);
                throw exp;
            }
        }

        return message;
    }
}
