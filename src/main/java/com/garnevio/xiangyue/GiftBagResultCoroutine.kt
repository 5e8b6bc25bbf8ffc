/*
 * Submits a free-chat request through the activity's API. Both the response and its payload may be
 * null.
 */
package com.garnevio.xiangyue

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.FreeMsgResult

class GiftBagResultCoroutine(private val activity: MainActivity) {
    suspend fun execute(): ApiResponse<FreeMsgResult?>? = MainActivity.getXiangyueApi(activity).submitFreeChat()
}
