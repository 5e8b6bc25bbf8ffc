package sdk.modules.app.network.http.cache;

/**
 * Stand-in for the ingkee network SDK's cache strategy type (not served); requests carry one.
 */
public interface CacheStrategy {
}
