/*
 * Stand-in for Walle's WalleChannelReader (not served by Maven Central): reads the channel that
 * Walle writes into the APK Signing Block (ID 0x71777777, a JSON object with "channel") of the
 * installed APK; null when there is no APK, no signing block or no channel.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null;
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long length = apk.length();
            int tailSize = (int) Math.min(length, 0xffff + 22);
            byte[] tail = new byte[tailSize];
            apk.seek(length - tailSize);
            apk.readFully(tail);
            ByteBuffer tailBuf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tailSize - 22; i >= 0; i--) {
                if (tailBuf.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDir = tailBuf.getInt(eocd + 16) & 0xffffffffL;
            if (centralDir < 32) {
                return null;
            }
            byte[] footer = new byte[24];
            apk.seek(centralDir - 24);
            apk.readFully(footer);
            ByteBuffer footerBuf = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footerBuf.getLong(0);
            // The block is: its size, the ID-value pairs, its size again, the magic.
            long pos = centralDir - blockSize;
            long pairsEnd = centralDir - 24;
            byte[] header = new byte[12];
            while (pos + 12 <= pairsEnd) {
                apk.seek(pos);
                apk.readFully(header);
                ByteBuffer headerBuf = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                long pairLength = headerBuf.getLong(0);
                int id = headerBuf.getInt(8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) (pairLength - 4)];
                    apk.readFully(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                pos += 8 + pairLength;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
