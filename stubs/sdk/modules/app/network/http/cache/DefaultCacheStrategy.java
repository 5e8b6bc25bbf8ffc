package sdk.modules.app.network.http.cache;

/**
 * Stand-in for the ingkee network SDK's default cache strategy (not served): the plain one a
 * request starts with.
 */
public class DefaultCacheStrategy implements CacheStrategy {
}
