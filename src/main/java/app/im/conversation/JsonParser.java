/*
 * Wraps a shared Gson for plain conversions and builds TypedJsonParser instances for content whose
 * class depends on a type field. parseTyped first looks for a parser in a 32-entry LRU cache. The
 * cache key is made from the type and value field names, the target type's hash code and the
 * message type registry's version. On a miss it builds a parser from every entry of the registry's
 * class map, caches it and parses with it. Because the version is part of the key, parsers built
 * before a registry version change are no longer found.
 */
package app.im.conversation;

import com.google.gson.Gson;

import android.util.LruCache;

import app.json.Jsons;

import app.im.chat2.MessageTypeRegistry;

import app.im.model.MessageContent;

import im.util.lazy.LazyValue;

import java.util.Map;

public class JsonParser {
    public static LazyValue<JsonParser> factory = new LazyValue<JsonParser>() {
        @Override
        public JsonParser create() {
            return new JsonParser();
        }
    };
    public final Gson gson;

    public final LruCache<String, TypedJsonParser<?>> parserCache = new LruCache<>(32);

    private String cacheKey(Class<?> targetType, String typeName, String valueName) {
        // For typeName "type", valueName "body", a hash code of 99 and registry version 4, the key
        // is "typebody99/4".
        return typeName + valueName + targetType.hashCode() + "/" + MessageTypeRegistry.getInstance().getVersion();
    }

    public static JsonParser getInstance() {
        return factory.getValue();
    }

    @SuppressWarnings("unchecked")
    public <T> T parseTyped(String json, Class<T> valueType, Class targetType, String typeName, String valueName) {
        String cacheKey = cacheKey(targetType, typeName, valueName);
        TypedJsonParser<?> parser = parserCache.get(cacheKey);

        if (parser != null) {
            return parser.parse(json, valueType);
        }
        TypedJsonParser.Builder builder = new TypedJsonParser.Builder()
            .setTypeFieldName(typeName)
            .setValueFieldName(valueName)
            .setTargetClass(MessageContent.class)
            .setTargetType(targetType)
        ;

        Map<?, ?> classMap = MessageTypeRegistry.getInstance().getClassMap();
        for (Map.Entry<?, ?> entry : classMap.entrySet()) {
            builder.addType(String.valueOf(entry.getKey()), (Class) entry.getValue());
        }
        // The type field name itself becomes the default key, mapped to MessageContent. Because
        // the default JSON is null, FieldDeserializer fills no value for type keys that are not
        // registered.
        builder.addDefaultType(typeName, MessageContent.class, null);
        parser = builder.build();

        parserCache.put(cacheKey, parser);

        return parser.parse(json, valueType);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public JsonParser() {
        this.gson = Jsons.getGson();
    }

    @SuppressWarnings("unchecked")
    public <T> T parseFallback(String json, Class<T> valueType, Class targetType, String typeName) {
        // Skips the cached typed parsers and hands json and targetType straight to
        // Jsons.fromJsonType.
        return (T) Jsons.fromJsonType(json, targetType);
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object body) {
        return gson.toJson(body);
    }
}
