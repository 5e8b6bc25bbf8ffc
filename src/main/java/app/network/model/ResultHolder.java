package app.network.model;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

import app.json.Jsons;

public class ResultHolder<E> {

    public E value;
    public Class<E> type;

    /**
     * type is what parseJson passes to the parser and is stored as given, including null.
     */
    public ResultHolder(Class<E> type) {
        this.type = type;
    }

    public E getValue() {
        return value;
    }

    public @Nullable @RestrictTo(RestrictTo.Scope.LIBRARY) Class<E> getType() {
        return type;
    }

    /**
     * Parses the json into the value.
     *
     * @param json json text
     * @return true if a value was parsed
     */
    public boolean parseJson(String json) {
        // value is overwritten on every call, so a null result from the parser clears any earlier
        // value.
        value = Jsons.fromJsonClass(json, type);
        return value != null;
    }

    /**
     * Same as {@link #parseJson(String)}; the json object is ignored.
     *
     * @param json json text
     * @param jsonObject ignored
     * @return true if a value was parsed
     */
    @Deprecated
    public boolean parseJsonLegacy(String json, JSONObject jsonObject) {
        return parseJson(json);
    }
}
