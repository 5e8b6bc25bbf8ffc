/*
 * A chat voice-message row that starts or resets a frame animation on its audio state icon and
 * records whether it is playing. Both animation methods cast that icon's drawable to
 * AnimationDrawable, so the layout must supply one.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.base.util.ui.ext.inflate2
import com.garnevio.xiangyue.rmusercomponent.R

class ChartVoiceItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by the two animation methods below.
     */
    var isPlaying: Boolean = false

    companion object {

        /**
         * Builds the row from item_chat_voice through inflate2, typed as ChartVoiceItemView.
         */
        fun create(viewGroup: ViewGroup): ChartVoiceItemView =
            viewGroup.inflate2(R.layout.item_chat_voice)

    }

    fun startRecordAnimation() {
        isPlaying = true
        // Looked up on each call, not cached; the cast throws if the icon holds another drawable
        // type.
        val animationDrawable = findViewById<ImageView>(R.id.iv_audio_state).drawable as AnimationDrawable
        animationDrawable.start()
    }

    fun stopRecordAnimation() {
        isPlaying = false
        val animationDrawable = findViewById<ImageView>(R.id.iv_audio_state).drawable as AnimationDrawable
        // Reset to the first frame before stopping
        animationDrawable.selectDrawable(0)
        // Stopping after selecting frame 0 leaves the icon resting on its first frame.
        animationDrawable.stop()
    }

}
