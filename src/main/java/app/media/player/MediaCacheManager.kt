/*
 * Holds one process-wide Media3 SimpleCache for player data, stored in the app's cache directory
 * under media_cache. Least-recently-used entries are evicted once the cache passes the size limit.
 * The cache is built the first time the object is accessed, so AppContext must already hold a
 * context by then.
 */
package app.media.player

import android.annotation.SuppressLint
import android.net.Uri

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import app.user.AppContext

import java.io.File

@SuppressLint("UnsafeOptInUsageError")
object MediaCacheManager {

    // 缓存大小100M
    const val CACHE_SIZE_BYTES = 100 * 1024 * 1024L

    /**
     * Media3 allows only one SimpleCache per directory at a time, which is why this instance lives
     * in a singleton and is shared through getCache.
     */
    private val cache = SimpleCache(
        File(AppContext.getContext().cacheDir, "media_cache"),
        LeastRecentlyUsedCacheEvictor(CACHE_SIZE_BYTES),
        StandaloneDatabaseProvider(AppContext.getContext()),
    )

    fun getCache(): SimpleCache {
        return cache
    }

    /**
     * 移除Http缓存文件
     */
    fun removeCachedResource(uri: String?) {
        // A null or empty uri returns at once without touching the cache.
        if (uri.isNullOrEmpty()) return
        try {

            // The key is built with the default key factory from a DataSpec holding only the uri.
            // So this removes entries that were cached under that same default key, and any
            // exception is swallowed.
            cache.removeResource(
                CacheKeyFactory.DEFAULT.buildCacheKey(
                    DataSpec(
                        Uri.parse(
                            uri
                        )
                    )
                )
            )

        } catch (_: Exception) {
        }
    }

}
