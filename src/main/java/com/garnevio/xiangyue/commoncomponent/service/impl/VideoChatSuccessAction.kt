/*
 * Singleton no-op action that jumpToBind receives after a successful phone prefetch.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

internal object VideoChatSuccessAction : () -> Unit {
    override fun invoke() {}
}
