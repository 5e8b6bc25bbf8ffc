/*
 * Runs the red-packet rain overlay in two stages. showRain copies the config into the inner
 * RainPacketView and sends one pair of bitmaps from R.drawable.red_packet through the transform,
 * step and error lambdas in the given scope. startRain hands firstBitmap and secondBitmap to the
 * view as they stand when it runs, wires the tap counting, starts the fall and launches a
 * countdown job. endRain cancels that job and stops the view.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import app.ui.widget.RedPacketState
import com.garnevio.xiangyue.repository.source.api.RedPacketRainConfig
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.countdownFlow
import com.garnevio.xiangyue.videochat.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform

/**
 * The red-packet rain over the call screen: a 3-2-1 countdown (RainPacketFlatMapLambda,
 * RainPacketStepLambda), then packets fall (RainPacketView) for the rain's seconds
 * (RainPacketCountdownLambda); each tap is counted in [redPacketState]; at the end the finish
 * listener runs (the call screen submits what was caught).
 */
class RainPacketViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val redPacketInfo: RainPacketView
    val redPacketCountdownGroup: View
    val countdownImage: ImageView
    val countDownVg: View
    val countDownText: TextView
    var firstBitmap: Bitmap? = null
    var secondBitmap: Bitmap? = null
    var token: String? = null
    val redPacketState = RedPacketState()
    var redPacketRainFinishListener: (() -> Unit)? = null
    private var rainJob: Job? = null

    init {
        View.inflate(context, R.layout.view_rain_packet_group, this)
        redPacketInfo = findViewById(R.id.rain_packet_view)
        redPacketCountdownGroup = findViewById(R.id.fl_red_packet_countdown)
        countdownImage = findViewById(R.id.iv_red_packet_countdown)
        countDownVg = findViewById(R.id.ll_rain_countdown)
        countDownText = findViewById(R.id.tv_rain_countdown)
        // inflate attaches the layout to this group, so the findViewById calls above must come
        // after it. The group stays hidden until a rain is shown.
        visibility = View.GONE
    }

    /** Shows the rain of [config]: its token, packets, gift bags and seconds. */
    fun showRain(scope: LifecycleCoroutineScope, config: RedPacketRainConfig) {
        token = config.token
        redPacketInfo.mAmount = config.num
        redPacketInfo.giftBagNum = config.props_num
        redPacketInfo.duration = config.duration
        // The single Pair is turned into Int steps for RainPacketStepLambda. Without catch, an
        // exception in these stages would propagate to the launching scope instead of going to
        // RainPacketErrorHandler.
        flowOf<Any>(Pair(bitmapOf(R.drawable.red_packet), bitmapOf(R.drawable.red_packet)))
            .transform<Any, Int>(RainPacketFlatMapLambda(this))
            .onEach(RainPacketStepLambda(this, scope))
            .catch(RainPacketErrorHandler(this))
            .launchIn(scope)
    }

    fun startRain(scope: LifecycleCoroutineScope) {
        // The view's duration was set from config.duration in showRain, so the state and the
        // countdown below use the same length.
        redPacketState.duration = redPacketInfo.duration
        redPacketInfo.redPacketBitmap = firstBitmap
        redPacketInfo.giftBagBitmap = secondBitmap
        // A gift-bag packet counts as a save and any other packet as a click. Every tap also
        // stamps lastClickTime and calls save() on the state.
        redPacketInfo.itemPacketClick = { packet ->
            if (packet.priority == RainPacketView.TYPE_GIFT_BAG) {
                redPacketState.incrementSaveCount()
            } else {
                redPacketState.incrementClickCount()
            }
            redPacketState.lastClickTime = System.currentTimeMillis()
            redPacketState.save()
        }
        redPacketInfo.start()
        // The countdown runs from the view's duration down to 0. The job is kept so that endRain
        // can cancel it.
        rainJob = countdownFlow(redPacketInfo.duration, 0)
            .onEach(RainPacketCountdownLambda(this))
            .launchIn(scope)
    }

    fun endRain() {
        // rainJob is null until startRain has run, so an earlier endRain only stops the view.
        rainJob?.cancel()
        redPacketInfo.stop()
    }

    /**
     * A drawable with no intrinsic size reports -1, and createBitmap rejects sizes of zero or
     * less, so each side is raised to at least 1. The !! throws if the resource cannot be loaded.
     */
    private fun bitmapOf(res: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, res)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
