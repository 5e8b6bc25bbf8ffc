/*
 * Delegates to the app's Jsons helper. Objects become JSON text, and text is parsed into the
 * requested reflective Type.
 */
package app.cache.impl;

import app.cache.Serializer;
import app.json.Jsons;

import java.lang.reflect.Type;

public class JsonSerializer implements Serializer {
    @Override
    public <T> String serialize(T object) {
        return Jsons.toJson(object);
    }

    @Override
    public <T> T deserialize(String json, Type type) {
        return Jsons.fromJsonType(json, type);
    }
}
