/*
 * Stores cache text as Base64 of its UTF-8 bytes and reverses this on read, ignoring the key.
 */
package app.cache.impl;

import android.util.Base64;

import app.cache.Codec;

import java.nio.charset.Charset;

public class Base64Codec implements Codec {
    public final Charset charset = Charset.forName("UTF-8");

    @Override
    public String decode(String key, String value) throws Exception {
        // Malformed Base64 throws here, and ValueCache.load turns that into null.
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        String decoded = new String(bytes, charset);
        return decoded;
    }

    @Override
    public String encode(String key, String content) throws Exception {
        byte[] bytes = content.getBytes(charset);
        // DEFAULT flags break the output into lines, and decoding with DEFAULT accepts them.
        String decoded = Base64.encodeToString(bytes, Base64.DEFAULT);
        return decoded;
    }
}
