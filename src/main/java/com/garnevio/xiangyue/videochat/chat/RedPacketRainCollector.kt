/*
 * Waits one second, then submits the red packet rain result and shows each reward state the flow
 * emits.
 */
package com.garnevio.xiangyue.videochat.chat

import app.ui.widget.RedPacketState
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.redPacketRainSubmit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 收集红包雨奖励 [MixVideoChatActivity]。
 * 延迟 1 秒后拉取接口，并显示奖励弹窗。
 */
suspend fun CoroutineScope.collectRedPacketRain(activity: MixVideoChatActivity, bean: RedPacketState) {
    delay(1000L)
    // launchIn starts collection as a new job in this scope and returns without waiting for the
    // flow.
    redPacketRainSubmit(activity.getApiService(), bean)
        .onEach { activity.showRedPacketReward(it) }
        .launchIn(this)
}
