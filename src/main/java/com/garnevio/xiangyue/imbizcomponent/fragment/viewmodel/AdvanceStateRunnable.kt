/*
 * Runnable that increments the model's shared retry counter and repeats the state request only
 * through the third retry.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

class AdvanceStateRunnable(
    private val model: ImChatModel,
    private val peerUid: Long
) : Runnable {
    override fun run() {
        model.retryCount++
        if (model.retryCount > 3) {
            return
        }
        model.advanceStateRequest(peerUid)
    }
}
