/*
 * Helpers that build key-value pairs and read-only maps, rejecting null keys through Guava's
 * checkNotNull, plus a null-or-empty collection test.
 */
package app.push.util2;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.base.Preconditions;

public class PairUtils {

    @SafeVarargs
    public static <K, V> Map<K, V> pairsToMap(@NonNull Pair<K, V>... pairs) {
        // LinkedHashMap keeps argument order for callers that iterate. A repeated key keeps its
        // first position but takes the last value.
        LinkedHashMap<K, V> result = new LinkedHashMap<>();
        for (Pair<K, V> p : pairs) {
            result.put(Preconditions.checkNotNull(p.first), p.second);
        }
        return Collections.unmodifiableMap(result);
    }

    public static <V> boolean isEmptyCollection(Collection<V> vList) {
        return vList == null || vList.isEmpty();
    }
    /**
     * 避免Null 集合卡片，拆包会有问题
     */
    public static <K, V> Pair<K, V> createPair(@NonNull K key, V value) {
        return Pair.create(Preconditions.checkNotNull(key), value);
    }
}
