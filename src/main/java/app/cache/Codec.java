/*
 * A reversible text transform that stored cache values pass through, given the entry key.
 */
package app.cache;

public interface Codec {
    String decode(String key, String content) throws Exception;

    String encode(String key, String content) throws Exception;
}
