/*
 * Runs the chat cache cleaner's expired-chat removal as a suspend call.
 */
package com.garnevio.xiangyue

import app.media.ChatCacheCleaner

class ClearExpiredChatsCoroutine {
    suspend fun execute() {
        ChatCacheCleaner.clearExpiredChats()
    }
}
