package app.collection;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A collection of utility methods for all kinds of {@link Map} objects.
 */
public class MapUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static helpers only; constructing one always throws, though the constructor is public.
     */
    public MapUtils() {
        throw new AssertionError();
    }

    /**
     * Returns {@code true} if the specified collection is {@code null} or empty. Returns {@code false} else.
     * 判断集合为空的方法
     */
    public static <V> boolean isNullOrEmpty(Collection<V> arr) {
        // A supported patch result replaces the null-or-empty check.
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{arr}, (Object)null, changeQuickRedirect, true, 10591, new Class[]{Collection.class}, Boolean.class);
        return dispatch.isSupported ? (Boolean)dispatch.result : arr == null || arr.isEmpty();
    }

    /**
     * Returns an immutable {@link Map} that contains zero or more {@link Pair} that has {@code non-null} first element.
     *
     * @throws java.lang.NullPointerException if any of {@code p} has {@code null} attribute {@code .first}
     * @see #newPair(Object, Object)
     * 将pair转换成map
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <K, V> Map<K, V> toMap(@NonNull Pair<K, V>... p) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{p}, (Object)null, changeQuickRedirect, true, 10592, new Class[]{Pair[].class}, Map.class);
        if (dispatch.isSupported) {
            return (Map)dispatch.result;
        } else {
            // LinkedHashMap keeps argument order; a repeated key keeps its first position but
            // takes the last value. Zero pairs give an empty map.
            Map<K, V> r = new LinkedHashMap<>();
            for (Pair<K, V> e : p) {
                // Keys go through Objects.requireNonNull; values are stored unchecked, so null
                // values are allowed.
                r.put(Objects.requireNonNull(e.first), e.second);
            }
            // Read-only view over a map nothing else references, so the result never changes.
            return Collections.unmodifiableMap(r);
        }
    }

    /**
     * Returns a new created {@link Pair} with specified non-null parameter {@code first} and {@code second}
     *
     * @throws java.lang.NullPointerException if {@code first} is {@code null}
     */
    public static <K, V> Pair<K, V> newPair(@NonNull K first, V second) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{first, second}, (Object)null, changeQuickRedirect, true, 10593, new Class[]{Object.class, Object.class}, Pair.class);
        return dispatch.isSupported ? (Pair)dispatch.result : Pair.create(Objects.requireNonNull(first), second);
    }
}
