/*
 * Reassembles framed messages from inbound byte chunks that may split a frame or carry several.
 * Each drain call joins the leftover bytes with the new chunk and asks the FrameDecoder how long
 * the first frame is. It then hands each complete frame to the channel in order and keeps any
 * trailing partial frame in buffer for the next call. Every method that touches buffer is
 * synchronized on this object, so concurrent drains run one at a time.
 */
package app.link.buffer;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import conn.frame.FrameDecoder;
import app.conn.quic.QuicChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * {@link QuicChannel} 入站缓存
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class InboundBuffer {

    @NonNull
    public final FrameDecoder frameDecoder;

    /**
     * Holds bytes received but not yet forming a complete frame; null means nothing is pending.
     */
    @GuardedBy("this")
    @Nullable
    public volatile byte[] buffer = null;

    public InboundBuffer(@NonNull FrameDecoder frameDecoder) {
        this.frameDecoder = frameDecoder;
    }

    /**
     * 尝试将 {@link #buffer} + {@code offer} 消费掉
     * <p>
     * 此方法 {@link #merge(byte[])} 本次入站数据再进行处理
     * </p>
     *
     * @param channel {@link QuicChannel}
     * @param offer   本次入站数据
     */
    public synchronized void drain(@NonNull QuicChannel<?> channel,
                                   @Nullable byte[] offer) {
        byte[] merged = merge(offer);
        if (merged == null || merged.length <= 0) {
            // 缓存+入站数据均为空
            return;
        }

        // A length of zero or less, or one longer than the bytes held, means the first frame is
        // not yet complete.
        int frameLength = frameDecoder.getFrameLength(merged);
        if (frameLength <= 0 || frameLength > merged.length) {
            // buffer + offer 合并后仍然不足一包
            if (offer != null) {
                // buffer already holds the earlier bytes, so appending only the offer makes it
                // equal to merged; with a null offer buffer stays as it was.
                append(offer);
            }
            return;
        }

        if (frameLength == merged.length) {
            // 缓存+入站数据恰好为一个完整包
            clear();
            channel.handleInbound(merged);
        } else {
            // 缓存+入站数据包含一个完整数据包及多余字节
            byte[] one = Arrays.copyOf(merged, frameLength);
            byte[] rem = Arrays.copyOfRange(merged, frameLength, merged.length);
            setBuffer(rem);

            // handleInbound runs while this object's lock is held, and the reentrant lock lets the
            // following recursive drain enter again.
            channel.handleInbound(one);

            // 递归消费掉 buffer
            drain(channel, null);
        }
    }

    /**
     * 将 {@code bytes} 追加到 {@link #buffer}
     *
     * @param bytes 入站缓存
     */
    private synchronized void append(@NonNull byte[] bytes) {
        if (buffer == null) {
            buffer = bytes;
            return;
        }

        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            bao.write(buffer);
            bao.write(bytes);
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw IOException on write; the catch only satisfies
            // the checked signature inherited from OutputStream.
            throw new RuntimeException("impossible: " + e);
        }
        buffer = bao.toByteArray();
    }

    /**
     * 清空 {@link #buffer}
     */
    private synchronized void clear() {
        buffer = null;
    }

    /**
     * 合并 {@link #buffer} + {@code bytes}，可能为空或单项非空
     *
     * @param bytes 本次入站数据
     * @return 合并结果，可能为 {@code null}
     */
    @Nullable
    private synchronized byte[] merge(@Nullable byte[] bytes) {
        if (this.buffer == null) {
            return bytes;
        }

        if (bytes == null) {
            return this.buffer;
        }

        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            bao.write(this.buffer);
            bao.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("impossible: " + e);
        }
        return bao.toByteArray();
    }

    /**
     * 设置 {@link #buffer}，其值已由外部判空
     *
     * @param bytes 入站数据
     */
    private synchronized void setBuffer(@NonNull byte[] bytes) {
        this.buffer = bytes;
    }

}
