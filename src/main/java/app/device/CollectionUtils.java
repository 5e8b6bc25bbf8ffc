/*
 * Static helpers that build an insertion-ordered read-only map from pairs, create pairs, and check
 * a collection for null or emptiness.
 */
package app.device;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 集合工具类
 */
@Deprecated
public class CollectionUtils {
    /**
     * Constructing the class always throws AssertionError, so it is used only through its static
     * methods.
     */
    public CollectionUtils(){
        throw new AssertionError();
    }

    @SafeVarargs
    public static <K,V> Map<K,V> toMap(@NonNull Pair<K, V>... pairs) {
        // LinkedHashMap keeps the order of the pairs. A repeated key keeps its first position but
        // takes the last value given for it.
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return Collections.unmodifiableMap(map);
    }

    public static <V> boolean isEmpty(Collection<V> collection){
        return collection == null || collection.isEmpty();
    }
    public static <K,V> Pair<K, V> newPair(@NonNull K k, V v){
        return Pair.create(k, v);
    }
}
