/*
 * Hides the rain group when the upstream flow fails; the collector and exception go unused, so
 * nothing more is emitted.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class RainPacketErrorHandler(private val group : RainPacketViewGroup) : suspend (FlowCollector<Int>, Throwable) -> Unit {
    override suspend fun invoke(
        downFlow: FlowCollector<Int>,
        ex: Throwable
    ) {
        group.visibility = View.GONE
    }
}
