/*
 * Collects a serializer, codec and storage through chained setters, then assembles a ValueCache.
 * When build runs, it fills in a pass-through codec and a JSON serializer if none was set.
 */
package app.cache;

import app.cache.impl.JsonSerializer;
import app.cache.impl.PlainCodec;

public class CacheBuilder {
    public Serializer serializer;
    public Codec codec;
    public Storage storage;

    public ValueCache build() {
        // The defaults are written back into the builder's fields, so later builds reuse them.
        // Storage gets no default and is passed on as it stands.
        if (codec == null) {
            codec = new PlainCodec();
        }
        if (serializer == null) {
            serializer = new JsonSerializer();
        }
        return new ValueCache(
            this.serializer,
            this.codec,
            this.storage);
    }

    public CacheBuilder setSerializer(Serializer serializer) {
        this.serializer = serializer;
        return this;
    }

    public CacheBuilder setCodec(Codec codec) {
        this.codec = codec;
        return this;
    }

    public CacheBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }
}
