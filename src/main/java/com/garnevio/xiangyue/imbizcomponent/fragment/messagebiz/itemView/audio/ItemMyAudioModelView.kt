/*
 * Chat list item for the user's own audio message, keeping a playing flag alongside the frame
 * animation on its iv_audio_state image. The companion create builds the item, and setPlay and
 * reset then switch the flag and the animation together.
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

class ItemMyAudioModelView @JvmOverloads constructor(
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
        var background = findViewById<ImageView>(R.id.iv_audio_state).drawable as AnimationDrawable
        // Rewinding to frame 0 before stop leaves the first frame showing, instead of whatever
        // frame the animation halted on.
        background.selectDrawable(0)
        background.stop()
    }

    /**
     * 设置播放状态
     */
    fun setPlay() {
        playing = true
        var background = findViewById<ImageView>(R.id.iv_audio_state).drawable as AnimationDrawable
        background.start()
    }

    companion object {
        fun create(viewGroup: ViewGroup): ItemMyAudioModelView {
            // The cast only succeeds if the root element of the layout is this class.
            return viewGroup.inflate(R.layout.item_im_chat_audio_me_layout) as ItemMyAudioModelView
        }
    }
}
