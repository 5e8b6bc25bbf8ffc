/*
 * Suspending wrapper that returns the activity api's getPickupList result.
 */
package com.garnevio.xiangyue

internal class ManOneClickChatResultFetcher(private val activity: MainActivity) {
    suspend fun fetch() = activity.api.getPickupList()
}
