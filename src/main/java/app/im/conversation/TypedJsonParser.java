/*
 * Parses JSON objects that carry a type key field and a value field, turning the value into the
 * class registered for that key. Builder fills one parser (type map, field names, target class and
 * type), and build() gives it a Gson with FieldDeserializer registered for targetType.
 * FieldDeserializer parses the whole object as targetType, then parses the value field with the
 * mapped class and writes the result into the object's public field by reflection. Both
 * deserializers are inner classes of Builder and read its default settings and the shared map at
 * parse time, so Builder changes made after build() still take effect.
 */
package app.im.conversation;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

import app.json.Jsons;

import q.a.w.util.GsonUtils;

import q.a.w.util.LogUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TypedJsonParser<T> {
    public Gson gson;
    public Gson cachedGson;
    /**
     * Maps each type key to its concrete class. addType and addDefaultType write here, and a
     * repeated key replaces the earlier class.
     */
    public HashMap<String, Class<? extends T>> typeMap = new HashMap<>();
    public String typeFieldName;
    public String valueFieldName;

    public Builder<T> builder;

    private String getDefaultType() {
        return defaultType;
    }

    private void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public String defaultType;

    /**
     * Created once on the first call, from a separate Jsons.createGsonBuilder() call than the one
     * build() registers FieldDeserializer on. This lets FieldDeserializer parse targetType through
     * it without re-entering itself.
     */
    public Gson getOrCreateGson() {
        if (cachedGson == null) {
            cachedGson = Jsons.createGsonBuilder().create();
        }
        return cachedGson;
    }
    public Class<T> targetClass;
    public Type targetType;

    public boolean useDefaultType;

    /**
     * gson stays null until build() sets it. The registered FieldDeserializer applies wherever
     * Gson meets exactly targetType, at the top level or nested.
     */
    public <V> V parse(String json, Class<V> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <V> V parseType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    private Builder<T> getBuilder() {
        return builder;
    }

    public static class Builder<T> {
        public JSONObject defaultValueJson;
        public Builder<T>.TypeDeserializer typeAdapter;
        public Class<? extends T> defaultClass;
        /**
         * Placeholder key until addDefaultType replaces it; containsDefaultType looks up whatever
         * key is current.
         */
        public String defaultTypeKey = "default_type";
        public TypedJsonParser<T> parser;

        /**
         * Each builder owns one parser and links it back. build() therefore returns the same
         * instance every time, only swapping in a newly built Gson.
         */
        public Builder() {
            parser = new TypedJsonParser<>();
            parser.builder = this;
        }

        private boolean containsDefaultType() {
            return parser.typeMap.containsKey(defaultTypeKey);
        }

        private boolean containsType(String key) {
            return parser.typeMap.containsKey(key);
        }

        private String elementAsString(JsonElement jsonElement) {
            // A JSON null type becomes an empty key. An object element makes Gson's getAsString
            // throw.
            return jsonElement.isJsonNull() ? "" : jsonElement.getAsString();
        }

        private Builder<T>.TypeDeserializer getTypeAdapter() {
            return typeAdapter;
        }

        public TypedJsonParser<T> build() {
            GsonBuilder gsonBuilder = Jsons.createGsonBuilder();
            if (parser.targetClass == null) {
                throw new IllegalStateException("targetClass can not be Null: ");
            }
            // Without a targetType no adapter is registered, and the resulting Gson parses with no
            // type dispatch.
            if (parser.targetType != null) {
                gsonBuilder.registerTypeAdapter(parser.targetType, new FieldDeserializer(parser));
            }
            parser.gson = gsonBuilder.create();
            return parser;
        }

        /**
         * 设置是否使用默认类型
         * @param useDefaultType 使用默认类型
         */
        @Deprecated
        public Builder<T> setUseDefaultType(boolean useDefaultType) {
            parser.useDefaultType = useDefaultType;
            return this;
        }

        /**
         * Also registers clazz under type, so the default key is an ordinary map entry too.
         * defaultValueJson, when set, enables the default paths that rely on it in both
         * deserializers.
         */
        public Builder<T> addDefaultType(String type, Class<? extends T> clazz, JSONObject defaultValueJson) {
            defaultTypeKey = type;
            defaultClass = clazz;
            this.defaultValueJson = defaultValueJson;
            parser.typeMap.put(type, clazz);
            return this;
        }

        public Builder<T> setTargetClass(Class<T> targetClass) {
            parser.targetClass = targetClass;
            return this;
        }

        public Builder<T> setTargetType(Type targetType) {
            parser.targetType = targetType;
            return this;
        }

        public Builder<T> setTypeFieldName(String typeFieldName) {
            parser.typeFieldName = typeFieldName;
            return this;
        }

        public Builder<T> addType(String type, Class<? extends T> clazz) {
            parser.typeMap.put(type, clazz);
            return this;
        }

        public Builder<T> setValueFieldName(String valueFieldName) {
            parser.valueFieldName = valueFieldName;
            return this;
        }

        /**
         * 反序列化结束回调
         */
        @Deprecated
        public void onParsed(T fieldValue, String typeKey) {

        }

        /**
         * 反序列化结束回调
         */
        @Deprecated
        public void onParsedObject(Object fieldValue, String typeKey) {

        }

        /**
         * Picks a concrete class for a whole object from its type key. build() registers only
         * FieldDeserializer, not this class.
         */
        public class TypeDeserializer implements JsonDeserializer<T> {
            public final TypedJsonParser<T> parser;
            public final String fallbackType;

            public TypeDeserializer(TypedJsonParser<T> parser, String type) {
                this.parser = parser;
                this.fallbackType = type;
            }

            public TypeDeserializer(TypedJsonParser<T> parser) {
                this.parser = parser;
                this.fallbackType = null;
            }

            @Override
            public T deserialize(JsonElement jsonObject, Type type, JsonDeserializationContext context) throws JsonParseException {
                Gson gson = parser.getGson();
                JsonElement typeElement = ((JsonObject) jsonObject).get(parser.typeFieldName);
                String typeKey;
                // The key comes from the forced default first, then the type field's text, then
                // the default when that field is missing. The cast above requires the element to
                // be a JSON object.
                if (parser.useDefaultType) {
                    typeKey = parser.getDefaultType();
                } else if (typeElement != null) {
                    typeKey = elementAsString(typeElement);
                } else {
                    typeKey = parser.getDefaultType();
                }

                T value;

                // An unknown key with no default registered yields null. With a default
                // registered, the default class is parsed from the input, or from defaultValueJson
                // when one was given, which ignores the input.
                if (!containsType(typeKey)) {
                    if (containsDefaultType()) {
                        Class<? extends T> aClass = parser.typeMap.get(defaultTypeKey);
                        // When the resolved class is exactly the requested type,
                        // GsonUtils.getGson() is used for this call instead of the parser's own
                        // Gson.
                        if (type.equals(aClass)) {
                            gson = GsonUtils.getGson();
                        }
                        if (defaultValueJson == null) {
                            value = gson.fromJson(jsonObject, aClass);
                        } else {
                            value = gson.fromJson(defaultValueJson.toString(), aClass);
                        }
                        // onParsed is an empty hook a Builder subclass can override. It receives
                        // the original key, not the default key.
                        onParsed(value, typeKey);
                    } else {
                        value = null;
                    }
                } else {
                    Class<? extends T> aClass = parser.typeMap.get(typeKey);
                    if (type.equals(aClass)) {
                        gson = GsonUtils.getGson();
                    }
                    value = gson.fromJson(jsonObject, aClass);
                    onParsed(value, typeKey);
                }

                return value;
            }
        }

        // Parses the target object, then fills its value field with the class registered for the type key.
        public class FieldDeserializer implements JsonDeserializer<Object> {
            public final TypedJsonParser parser;

            public FieldDeserializer(TypedJsonParser parser) {
                this.parser = parser;
            }

            @Override
            public Object deserialize(JsonElement jsonObject, Type type, JsonDeserializationContext context) throws JsonParseException {
                Gson gson = parser.getOrCreateGson();
                JsonObject json = (JsonObject) jsonObject;
                String typeKey;
                // A missing type field gives a null key. A JSON null gives an empty key, which
                // goes through the normal lookup.
                if (json.has(parser.typeFieldName)) {
                    JsonElement typeElem = json.get(parser.typeFieldName);
                    typeKey = elementAsString(typeElem);
                } else {
                    typeKey = null;
                }
                // The whole object is parsed first, so the value field holds whatever plain
                // parsing gives it until it is replaced below.
                Object value = gson.fromJson(jsonObject, parser.targetType);
                String valueName = parser.valueFieldName;
                JsonElement valueElem = null;

                if (valueName != null && json.has(valueName)) {
                    valueElem = json.get(valueName);
                }

                // With no type key, no value field name or no value element, the plainly parsed
                // object is returned as it is.
                if (typeKey == null || valueElem == null) {
                    return value;
                }

                Object fieldValue = null;

                // For an unregistered key, the default class is used only when a default is
                // registered and defaultValueJson is non-null. In that case the value element is
                // what gets parsed.
                if (!containsType(typeKey)) {
                    if (containsDefaultType()) {
                        Class aClass = (Class) parser.typeMap.get(defaultTypeKey);
                        if (defaultValueJson != null) {
                            fieldValue = gson.fromJson(valueElem, aClass);
                        }
                    }
                } else {
                    fieldValue = gson.fromJson(valueElem, (Class) parser.typeMap.get(typeKey));
                }

                // A null result, including one from a JSON null value element, leaves the plainly
                // parsed object untouched.
                if (fieldValue == null) {
                    return value;
                }

                try {
                    // getField finds only public fields, inherited ones included. A non-public
                    // value field therefore lands in the NoSuchFieldException branch and is only
                    // logged.
                    Field field = value.getClass().getField(valueName);
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(value, fieldValue);
                    }
                } catch (NoSuchFieldException e) {
                    LogUtils.logInfo("parse error: " + e);
                } catch (IllegalAccessException e) {
                    LogUtils.logInfo("parse error: " + e);
                }

                return value;
            }
        }
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Counts every registered key, including the default key.
     */
    public int getTypeCount() {
        return typeMap.size();
    }

}
