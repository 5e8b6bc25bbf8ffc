/*
 * Fetches the user call record through the activity's API. The response and its payload may each
 * be null.
 */
package com.garnevio.xiangyue

import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.QueryUserCallRecord

class UserCallRecordCoroutine(private val activity: MainActivity) {
    suspend fun execute(): ApiResponse<QueryUserCallRecord?>? = MainActivity.getXiangyueApi(activity).getUserCallRecord()
}
