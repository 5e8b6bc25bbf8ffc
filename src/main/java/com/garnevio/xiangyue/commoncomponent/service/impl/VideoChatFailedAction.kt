/*
 * Singleton no-op action that jumpToBind receives when the phone prefetch fails.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

internal object VideoChatFailedAction : () -> Unit {
    override fun invoke() {}
}
