package conn.frame;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * internal interface, to decode where is a packet end.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface FrameDecoder {
    /**
     * 当前缓冲区是否包含一个完整的报文.
     * @return the length of the complete packet, {@code -1} if no complete packet is available yet.
     */
    int getFrameLength(@NonNull ByteBuffer byteIn);

    int getFrameLength(@NonNull byte[] byteIn);
}
