/*
 * Extension on the video chat activity that passes a red packet rain reward state's data to the
 * reward dialog manager, with the activity as host.
 */
package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.repository.source.api.RedPacketRainReward
import app.upload.bridge.ResState
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.RedPacketDialogManager

/**
 * 显示红包雨奖励弹窗 [MixVideoChatActivity]。
 * 仅在数据非 null 时展示。
 */
fun MixVideoChatActivity.showRedPacketReward(state: ResState<RedPacketRainReward>) {
    state.data?.let {
        RedPacketDialogManager.showRewardDialog(this, it)
    }
}
