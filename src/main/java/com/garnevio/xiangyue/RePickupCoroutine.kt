/*
 * Sends the re-pickup request given to the constructor through the activity's API. Both the
 * response and its payload may be null.
 */
package com.garnevio.xiangyue

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.ManRePickupData
import com.garnevio.xiangyue.repository.source.api.ManRePickupRequest

class RePickupCoroutine(
    private val activity: MainActivity,
    private val request: ManRePickupRequest
) {
    suspend fun execute(): ApiResponse<ManRePickupData?>? = MainActivity.getXiangyueApi(activity).repickupMan(request)
}
