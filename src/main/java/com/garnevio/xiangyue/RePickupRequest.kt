/*
 * Replaces one user in chatDialog: a single-uid re-pickup request runs on Dispatchers.IO, and on
 * success the position is marked sent and given the first returned user.
 */
package com.garnevio.xiangyue

import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.ManRePickupRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("NAME_SHADOWING")
internal suspend fun MainActivity.rePickupRequest(uid: Long, taskId: String?, position: Int) {
    // 调用重新搭讪接口，替换老用户
    val userUids = ArrayList<Long>()
    userUids.add(uid)
    val rePickupRequest = ManRePickupRequest(
        userUids,
        taskId,
        ProfilePresenter.getInstance().uid
    )

    val result = withContext(Dispatchers.IO) { rePickupResult(rePickupRequest) }
    if (result.dm_error == 0) {
        chatDialog?.markChatSent(position)
        // 回填替换用户
        val users = result.data?.users
        // If users is null or empty, the position stays marked sent but keeps its old user.
        if (users != null) {
            val firstOrNull = users.firstOrNull()
            if (firstOrNull != null) {
                chatDialog?.replaceUser(position, firstOrNull)
            }
        }
    }
}
