/*
 * Lists ChatVoice entries as rows with a play/pause icon and a title. Taps on the icon and taps on
 * the row are forwarded by position to an optional listener. Each bind picks the icon from the
 * entry's status and fills the title from remark or a numbered default. It also subscribes
 * throttled clicks on the icon and on the row background. Holders look up their three views once,
 * when they are created.
 */
package app.dalmelia.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.StringUtils
import app.view.click.throttledClicks
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.ChatVoice

class VoiceAdapter(val context: Context, val voices: List<ChatVoice>) : RecyclerView.Adapter<VoiceAdapter.VoiceHolder>() {

    var listener: VoiceClickListener? = null

    override fun getItemCount(): Int {
        return voices.size
    }

    override fun onBindViewHolder(holder: VoiceHolder, position: Int) {
        val voice = voices[position]
        // A status of 100 shows the pause drawable, and every other status shows the play
        // drawable.
        if (voice.status == 100)
            holder.playState.setImageResource(R.drawable.first_voice_pause)
        else
            holder.playState.setImageResource(R.drawable.first_voice_play)

        // A null or empty remark gives a default title made of the chat_voice string, then "0",
        // then the 1-based position. For example, position 0 gives a suffix of "01" and position
        // 11 gives "012".
        if (StringUtils.isNullOrEmpty(voice.remark))
            holder.title.text = context.getString(R.string.chat_voice) + "0" + (position + 1)
        else
            holder.title.text = voice.remark

        holder.playState.throttledClicks().subscribe{
            listener?.onPlayClick(position)
        }
        holder.background.throttledClicks().subscribe{
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_chat_voice_forfirst, parent, false)
        return VoiceHolder(view)
    }

    interface VoiceClickListener {
        fun onItemClick(position: Int)

        fun onPlayClick(position: Int)
    }

    inner class VoiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var background: ConstraintLayout
        var playState: ImageView
        var title: TextView

        init {
            background = itemView.findViewById(R.id.view_bg)
            playState = itemView.findViewById(R.id.iv_audio_play_state)
            title = itemView.findViewById(R.id.tv_audio_title)
        }
    }
}
