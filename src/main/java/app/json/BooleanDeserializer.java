/*
 * Turns a JSON value into a Boolean for Gson and accepts real booleans, numbers and strings; Jsons
 * registers it for both Boolean and boolean.
 */
package app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * 兼容数字和字符串形式的Boolean解析
 */
public class BooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Numbers are cut to int before the test, so 0.9 gives 0 and false while 2 gives true.
        // Strings match only "true" in any case, so "1" or "yes" give false.
        if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                return jsonPrimitive.getAsBoolean();
            } else if (jsonPrimitive.isNumber()) {
                // 数字：大于0即为true
                return jsonPrimitive.getAsInt() > 0;
            } else if (jsonPrimitive.isString()) {
                // 字符串：忽略大小写匹配 "true"
                return "true".equalsIgnoreCase(jsonPrimitive.getAsString());
            }
        }
        // Objects and arrays land here and read as false rather than raising an error.
        return false;
    }
}
