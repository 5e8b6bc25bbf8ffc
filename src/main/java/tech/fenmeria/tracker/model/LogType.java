/*
 * Maps each tracker log category to the lowercase name it is reported under; getName returns that
 * name, and getType2NameMap builds a new mutable map from every constant to its name on each call.
 * The deprecated static map wraps one such map unmodifiably and is built at class initialization,
 * after the constants already exist.
 */
package tech.fenmeria.tracker.model;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum LogType {
    Click("click"),
    Visit("visit"),
    Basic("basic"),
    Quality("quality"),
    Action("action"),
    Batch("batch"),
    Other("other");


    @NonNull
    public final String mName;


    LogType(@NonNull String name) {
        this.mName = name;
    }


    @NonNull
    public String getName() {
        return mName;
    }


    /**
     * Returns a fresh map on every call, so callers may change it without affecting other callers.
     */
    public static HashMap<LogType, String> getType2NameMap() {
        HashMap<LogType, String> type2NameMap = new HashMap<>();
        for (LogType t : LogType.values()) {
            if (t == null) {
                continue;
            }
            type2NameMap.put(t, t.getName());
        }
        return type2NameMap;
    }

    /**
     * @deprecated instead {@link #getName()}
     */
    @Deprecated
    public static final Map<LogType, String> type2NameMap = Collections.unmodifiableMap(getType2NameMap());

    /**
     * @deprecated instead {@link #getName()}
     */
    @Deprecated
    @NonNull
    public static String getName(LogType logType) {
        // Requires a non-null logType and just delegates to the instance getter.
        return logType.getName();
    }

}
