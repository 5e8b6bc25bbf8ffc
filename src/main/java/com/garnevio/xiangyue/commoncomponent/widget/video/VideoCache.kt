package com.garnevio.xiangyue.commoncomponent.widget.video

import android.annotation.SuppressLint
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import app.support.AppContext
import java.io.File

/** The players' download cache (media3 SimpleCache in the app's cache folder). */
@SuppressLint("UnsafeOptInUsageError")
object VideoCache {

    @JvmStatic
    val sDownloadCache: SimpleCache by lazy {
        val context = AppContext.getAppContext()
        SimpleCache(
            File(context.cacheDir, "hall_video"),
            LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
            StandaloneDatabaseProvider(context)
        )
    }

    /** Drops what is cached of [url]. */
    @JvmStatic
    fun removeCachedResource(url: String?) {
        if (url != null) {
            sDownloadCache.removeResource(CacheKeyFactory.DEFAULT.buildCacheKey(androidx.media3.datasource.DataSpec(android.net.Uri.parse(url))))
        }
    }
}
