/*
 * Signs a timestamp, user id and session id by concatenating them with fixed XOR-transformed parts
 * and hashing the result to hex.
 */
package app.tracker.sign;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracker.model.HexUtils;

/**
 * 请求签名
 */
public class RequestSigner {
    /**
     * 计算三元组签名
     * @param timestamp 时间戳
     * @param uid 用户 id
     * @param ss 会话 id
     * @return 签名
     */
    @Nullable
    public static String sign(
            final long timestamp,
            final String uid,
            final String ss
    ) {
        String target;
        // A uid longer than 4 characters, e.g. "12345", takes this branch; one of 1 to 4
        // characters adds a trailing part; a null or empty uid is left out.
        if (!TextUtils.isEmpty(uid) && uid.length() > 4) {
            target = String.valueOf(timestamp) + uid + RequestSigner.xorString("") + ss;
        } else if (!TextUtils.isEmpty(uid) && uid.length() <= 4) {
            target = String.valueOf(timestamp) + uid + RequestSigner.xorString("") + ss + RequestSigner.xorString("");

        } else {
            target = String.valueOf(timestamp) + RequestSigner.xorString("") + ss + RequestSigner.xorString("");
        }
        // getBytes uses the platform default charset, and digestHex returns null on failure, so
        // the signature can be null.
        final String s3 = HexUtils.digestHex(target.getBytes());
        return s3;
    }

    /**
     * 异或加密
     * @param raw 原文
     * @return 返回加密结果
     */
    @NonNull
    public static String xorString(String raw) {
        char[] arr = raw.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            // XOR with the same constant undoes itself, so applying xorString twice returns the
            // input.
            c = (char)(c ^ 20000);
            arr[i] = c;
        }
        return new String(arr);
    }
}
