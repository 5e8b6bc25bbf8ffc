/*
 * Handles each countdown second for the rain group: positive values show that number in the
 * countdown view, and zero or below ends the rain.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.view.View

internal class RainPacketCountdownLambda(private val group : RainPacketViewGroup) : suspend (Int) -> Unit {
    override suspend fun invoke(
        second: Int
    ) {
        if (second <= 0) {
            group.countDownVg.visibility = View.GONE
            // The rain is ended before the group is hidden, and the finish listener, if set, runs
            // last.
            group.endRain()
            group.visibility = View.GONE
            group.redPacketRainFinishListener?.invoke()
        } else {
            group.countDownVg.visibility = View.VISIBLE
            group.countDownText.text = second.toString()
        }
    }
}
