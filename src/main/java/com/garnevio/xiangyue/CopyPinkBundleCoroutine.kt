/*
 * Copies the pink.bundle asset using the app context and returns VideoFilter's Boolean result.
 */
package com.garnevio.xiangyue

import app.support.AppContext
import video.effect.filter.VideoFilter

class CopyPinkBundleCoroutine {
    suspend fun execute(): Boolean = VideoFilter.copyAssetFile(AppContext.getContext(), "pink.bundle")
}
