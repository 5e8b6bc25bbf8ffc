/*
 * Holds one shared Gson that reads loose booleans and keeps whole numbers as Long, plus helpers
 * that turn JSON text into objects or lists and turn objects back into text. The read helpers
 * return null for empty text or any parse error instead of throwing, so callers must check for
 * null.
 */
package app.json;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Jsons {

    /**
     * Public and not final, so it can be replaced or set to null; each helper checks it before
     * use.
     */
    public static Gson gson = createGsonBuilder().create();

    public static GsonBuilder createGsonBuilder() {
        // Gson matches primitive and boxed types separately, so the one deserializer is registered
        // under both.
        BooleanDeserializer deserializer = new BooleanDeserializer();
        // LONG_OR_DOUBLE makes a number read into an Object or Number slot a Long when it is whole
        // and a Double otherwise: 3 gives 3L, and 3.5 gives 3.5.
        return new GsonBuilder()
                // boolean和Boolean使用自定义解析
                .registerTypeAdapter(Boolean.class, deserializer)
                .registerTypeAdapter(boolean.class, deserializer)
                // 数字按Long或Double解析
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                // 不转义HTML字符
                .disableHtmlEscaping();
    }

    @Nullable
    public static <E> E fromJsonType(@NonNull String json, @NonNull Type target) {

        //允许json 为空
        if (TextUtils.isEmpty(json) || gson == null) {
            return null;
        }
        try {
            // The cast to E is unchecked, so a mismatched E fails at the caller's assignment,
            // outside this try.
            return gson.fromJson(json, target);
        } catch (Exception e) {
            //记录错误
            Log.e("Jsons", "解析json过程中发生异常: json: + " + json + " class: " + target.toString(), e);
        }
        return null;
    }

    public static Gson getGson() {
        return gson;
    }

    @Nullable
    public static <E> E fromJsonClass(@NonNull String json, @NonNull Class<E> clazz) {

        //允许json 为空
        if (TextUtils.isEmpty(json) || gson == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            //记录错误
            Log.e("Jsons", "解析json过程中发生异常: json: + " + json + " class: " + clazz.getName(), e);
        }
        return null;
    }

    /**
     * 将JSON转换成List对象，用于普通List对象
     *
     * @param json json字符串
     * @param <E>  数据的类型
     */
    @Nullable
    public static <E> List<E> fromJsonList(@NonNull String json, @NonNull Class<E> clazz) {

        //允许json 为空
        if (TextUtils.isEmpty(json) || gson == null) {
            return null;
        }
        try {
            // ListType makes Gson build an ArrayList of clazz, so "[1,2]" with Long.class gives
            // [1, 2] as Longs; failures return null without logging.
            return gson.fromJson(json, new ListType(clazz));
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String toJson(@Nullable Object object) {
        if (gson == null) {
            return null;
        }
        return gson.toJson(object);
    }


    public static final class ListType implements ParameterizedType {

        public final Type elementType;

        public ListType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
