package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.app.Dialog
import android.content.Context
import app.util.isContextAlive
import com.garnevio.xiangyue.repository.source.api.RedPacketRainReward

object RedPacketDialogManager {

    private val dialogs = mutableListOf<Dialog>()

    // Takes the next queued dialog off the front of the queue, or null when none is left.
    private fun popDialog(): Dialog? {
        if (dialogs.isEmpty())
            return null

        val dialog = dialogs[0]
        dialogs.removeAt(0)
        return dialog
    }

    // Queues one dialog per reward; closing a dialog shows the next one.
    fun showRewardDialog(context: Context, reward: RedPacketRainReward) {
        // Clears before the availability check, so an unusable context still leaves nothing queued
        // from an earlier reward.
        dialogs.clear()

        if (!isContextAlive(context)) return

        if (reward.yuanbao.num.isNotEmpty()) {
            val yuanbaoDialog = YuanbaoRewardDialog(context, reward.yuanbao)
            yuanbaoDialog.setOnClosedListener {
                popDialog()?.show()
            }
            dialogs.add(yuanbaoDialog)
        }

        reward.props_list?.forEach {
            val dialog = GiftbagRewardDialog(context, it)
            dialog.setOnClosedListener {
                popDialog()?.show()
            }
            dialogs.add(dialog)
        }

        // Shows only the first dialog. Each close pops the next, so a yuanbao dialog, when
        // present, precedes the props in list order.
        popDialog()?.show()

    }

}
