/*
 * Flat-map step that stores a loaded bitmap pair on the rain group, then passes a countdown flow
 * from 3 to 0 to the downstream collector.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.graphics.Bitmap
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.countdownFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class RainPacketFlatMapLambda(private val group : RainPacketViewGroup) : suspend (FlowCollector<Int>, Any) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Int>,
        bitmapPair: Any
    ) {
        // Any value that is not a Pair throws ClassCastException here.
        val (bitmap, redFrame) = bitmapPair as Pair<Bitmap, Bitmap>
        // Both bitmaps are set before any countdown value reaches the collector.
        group.firstBitmap = bitmap
        group.secondBitmap = redFrame
        collector.emitAll(countdownFlow(3, 0))
    }
}
