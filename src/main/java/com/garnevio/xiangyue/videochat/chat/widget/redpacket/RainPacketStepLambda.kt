/*
 * Applies each countdown step to the rain group. The first step also resets the stored packet
 * state, fills it from the group's token and packet info, and saves it. The lifecycle scope is
 * used only to start the rain.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.ui.widget.fadeIn
import app.ui.widget.fadeOut
import com.garnevio.xiangyue.videochat.R

internal class RainPacketStepLambda(private val group : RainPacketViewGroup, private val scope : LifecycleCoroutineScope) : suspend (Int) -> Unit {
    // Steps 3, 2, 1 show the countdown images; step 0 hides the countdown and starts the rain.
    override suspend fun invoke(step: Int) {
        // Steps outside 0 to 3 match no branch and do nothing.
        when (step) {
            0 -> {
                group.redPacketCountdownGroup.visibility = View.GONE
                fadeOut(group.redPacketCountdownGroup)
                // endRain is always called just before startRain, so every new rain follows an end
                // call.
                group.endRain()
                group.startRain(scope)
            }
            1 -> {
                group.countdownImage.setImageResource(R.drawable.red_packet_1)
            }
            2 -> {
                group.countdownImage.setImageResource(R.drawable.red_packet_2)
            }
            3 -> {
                group.visibility = View.VISIBLE
                fadeIn(group.redPacketCountdownGroup)
                group.countdownImage.setImageResource(R.drawable.red_packet_3)
                group.redPacketState.reset()
                // A null token is stored as an empty string.
                group.redPacketState.token = group.token ?: ""
                group.redPacketState.openCount = group.redPacketInfo.mAmount
                group.redPacketState.shownCount = group.redPacketInfo.giftBagNum
                // The save time is taken after the counts are set, and save() runs only after
                // every field is filled.
                group.redPacketState.lastSaveTime = System.currentTimeMillis()
                group.redPacketState.save()
            }
        }
    }
}
