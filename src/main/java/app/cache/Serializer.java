/*
 * Converts objects to strings and back, with reads typed by a reflective Type.
 */
package app.cache;

import java.lang.reflect.Type;

public interface Serializer {
    <T> String serialize(T object);

    <T> T deserialize(String json, Type type);
}
