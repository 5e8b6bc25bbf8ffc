package sdk.modules.app.network.cache;

/**
 * Stand-in for the ingkee network SDK's cache entry type (not served): a cached response, keyed by
 * request. No caller reads one; requests answer none.
 */
public interface CacheEntry<K, V, T> {
}
