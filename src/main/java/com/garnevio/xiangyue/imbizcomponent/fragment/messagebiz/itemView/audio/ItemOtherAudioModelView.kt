/*
 * Chat list item for an audio message from another participant, built like the user's own audio
 * item but from a different layout. A playing flag sits beside the frame animation on
 * iv_audio_state. The companion create builds the item, and setPlay and reset move the flag and
 * the animation together.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.audio

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ext.inflate
import com.garnevio.xiangyue.imbizcomponent.R
import kotlin.jvm.JvmOverloads

class ItemOtherAudioModelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var playing = false
    /** Setting the flag never starts or stops the animation, unlike reset and setPlay. */
    fun isPlaying(): Boolean = playing

    fun setPlaying(value: Boolean) {
        playing = value
    }


    /**
     * 重置播放状态
     */
    fun reset() {
        playing = false
        // The cast throws if the image does not hold an AnimationDrawable, so the layout must give
        // iv_audio_state one.
        val background = findViewById<ImageView>(R.id.iv_audio_state).drawable as AnimationDrawable
        background.selectDrawable(0)
        background.stop()
    }

    /**
     * 设置播放状态
     */
    fun setPlay() {
        playing = true
        val background = findViewById<ImageView>(R.id.iv_audio_state).drawable as AnimationDrawable
        background.start()
    }

    companion object {
        fun create(viewGroup: ViewGroup): ItemOtherAudioModelView {
            // Casting requires the root of the inflated layout to be this class.
            return viewGroup.inflate(R.layout.item_im_chat_audio_others_layout) as ItemOtherAudioModelView
        }
    }
}
