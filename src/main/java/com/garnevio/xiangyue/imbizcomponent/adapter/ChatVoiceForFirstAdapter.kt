/*
 * Lists ChatVoice entries in rows built in code, each a play toggle followed by a name label that
 * takes the remaining width. Taps are passed as positions to the single VoiceClickListener. The
 * adapter reads the caller's list directly, so after changing a voice's status the caller must
 * notify the adapter for the play label to switch.
 */
package com.garnevio.xiangyue.imbizcomponent.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.repository.source.api.ChatVoice

/**
 * Voice greetings to pick from: name and length, a play button (status 100 = playing) and the row
 * itself to choose the voice.
 */
class ChatVoiceForFirstAdapter(
    private val context: Context,
    private val list: MutableList<ChatVoice>
) : RecyclerView.Adapter<ChatVoiceForFirstAdapter.Holder>() {

    interface VoiceClickListener {
        fun onPlayClick(position: Int)
        fun onItemClick(position: Int)
    }

    /**
     * Until setListener is called, taps on play or on the row are dropped.
     */
    private var listener: VoiceClickListener? = null

    fun setListener(listener: VoiceClickListener) {
        this.listener = listener
    }

    class Holder(val row: LinearLayout, val name: TextView, val play: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val play = TextView(context)
        val name = TextView(context)
        row.addView(play)
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return Holder(row, name, play)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val voice = list[position]
        // For remark "Hi" and time 5 this shows `Hi 5"`, and missing fields give an empty name and
        // 0.
        holder.name.text = "${voice.remark ?: ""} ${voice.time ?: 0}\""
        holder.play.text = if (voice.status == 100) "❚❚" else "▶"
        // The position is read when the tap happens, so moved rows report their current index, and
        // a removed row reports -1.
        holder.play.setOnClickListener { listener?.onPlayClick(holder.adapterPosition) }
        holder.row.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }
}
