/*
 * Suspending hook that delegates chat completion to the presenter.
 */
package com.garnevio.xiangyue.videochat.chat

suspend fun MixVideoChatActivity.finishThisActivityAction() {
    presenter.onChatFinished()
}
