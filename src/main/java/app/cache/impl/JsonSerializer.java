package app.cache.impl;

import app.cache.Serializer;
import app.json.Jsons2;

import java.lang.reflect.Type;

/**
 * Stores values as JSON text via Jsons; deserialize passes the caller's Type straight through.
 */
public class JsonSerializer implements Serializer {
    @Override
    public <T> String serialize(T object) {
        return Jsons2.toJson(object);
    }

    @Override
    public <T> T deserialize(String json, Type type) {
        return Jsons2.fromJsonType(json, type);
    }
}
