/*
 * A process-wide registry of voice playback. It maps long keys to the Disposable that drives each
 * player, and maps each voice item view to the item it shows. releaseAll disposes every player and
 * resets every view's audio animation to its first frame. clearAll only empties both maps without
 * disposing anything, so release before clearing.
 */
package app.chat.voice

import android.graphics.drawable.AnimationDrawable
import android.util.ArrayMap
import android.widget.ImageView
import app.chat.model2.ChatVoiceItem
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice.ChartVoiceItemView
import io.reactivex.disposables.Disposable

object AudioCache {
    /** The one cache, under the name the voice screens reach it by. */
    val instance: AudioCache get() = this

    /**
     * ArrayMap keeps the few entries in compact arrays. A second put under the same key replaces
     * the earlier Disposable.
     */
    var players: MutableMap<Long, Disposable> = ArrayMap()

    var voiceStates: MutableMap<ChartVoiceItemView, ChatVoiceItem> = ArrayMap()

    fun clearAll() {
        players.clear()
        voiceStates.clear()
    }


    fun  releaseAll(){
        players.entries.forEach {
            it.value.dispose()
        }
        voiceStates.entries.forEach {
            // Fails with a ClassCastException if a registered view's state icon does not hold an
            // AnimationDrawable.
            val audioStateView= it.key.findViewById<ImageView>(R.id.iv_audio_state)
            val drawable = audioStateView.drawable as AnimationDrawable
            // Selecting frame 0 before stopping leaves the icon at its resting frame rather than
            // whichever frame was showing.
            drawable.selectDrawable(0)
            drawable.stop()

        }
    }


}
