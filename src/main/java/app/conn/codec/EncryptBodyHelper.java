package app.conn.codec;

import conn.constant.Command;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;

public class EncryptBodyHelper {
    public static final String TAG = "EncryptBodyHelper";

    public final Function<byte[], byte[]> cipher;

    public static class EncryptFailEvent {
        public final Throwable cause;
        public final Packet message;
        public final String type;

        public EncryptFailEvent(@NonNull final Throwable cause, @NonNull final Packet message, @NonNull final String type) {
            this.cause = cause;
            this.message = message;
            this.type = type;
        }

        @NonNull
        @Override
        public String toString() {
            return "EncryptFailEvent{" +
                    "cause=" + cause +
                    ", msg=" + message +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    public EncryptBodyHelper(final Function<byte[], byte[]> cipher) {
        this.cipher = cipher;
    }

    /**
     * 加密Body，失败时保留原数据
     */
    @Nullable
    public Packet encrypt(@NonNull final Packet message) {
        if (Command.PRIMARY_CHAIN.contains(message.cmd)) {
            return message;
        }

        byte[] deArray = message.getBody();
        if (CommonUtils.isEmptyBytes(deArray)) {
            return message;
        }

        try {
            message.setBody(cipher.apply(deArray), true);
            return message;
        } catch (Exception exp) {
            LogHelper.errorWithThrowable(TAG, "encrypt", exp);
            // 出现异常的情况下，我们使用原装数据
            return message;
        }
    }
}
