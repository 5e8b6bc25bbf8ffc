package app.upload.bridge;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Type;

/**
 * Reads loose boolean values: real booleans, numbers and strings. Arrays and objects never throw
 * here; they fall through and give false.
 */
public class BooleanDeserializer implements JsonDeserializer<Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     * <p>In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
     * for any non-trivial field of the returned object. However, you should never invoke it on the
     * the same type passing {@code json} since that will cause an infinite loop
     * (Gson will call your call-back method again).
     *
     * @param json    The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @param context
     * @return a deserialized object of the specified type typeOfT which is a subclass of {@code T}
     * @throws JsonParseException if json is not in the expected format of {@code typeOfT}
     */
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // If a patch is registered for this method through PatchProxy, the patch produces the
        // result and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 9846, new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, Boolean.class)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 9846, new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, Boolean.class);
        }

        if (json.isJsonPrimitive()) {
            JsonPrimitive asJsonPrimitive =  json.getAsJsonPrimitive();
            if (asJsonPrimitive.isBoolean()) {
                return asJsonPrimitive.getAsBoolean();
            } else if (asJsonPrimitive.isNumber()) {
                // getAsInt truncates, so 0.5 gives 0 and is false, 2 is true, and any negative
                // number is false.
                return asJsonPrimitive.getAsInt() > 0;
            } else if (asJsonPrimitive.isString()) {
                // Only the word true in any letter case counts; "1", "yes" and "" all give false.
                return "true".equalsIgnoreCase(asJsonPrimitive.getAsString());
            }
        }
        return false;
    }
}
