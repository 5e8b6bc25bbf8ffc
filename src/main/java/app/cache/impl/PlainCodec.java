/*
 * Returns content unchanged in both directions and ignores the key. CacheBuilder uses it when no
 * codec is set.
 */
package app.cache.impl;

import app.cache.Codec;

public class PlainCodec implements Codec {
    @Override
    public String decode(String key, String content) throws Exception {
        return content;
    }

    @Override
    public String encode(String key, String content) throws Exception {
        return content;
    }
}
