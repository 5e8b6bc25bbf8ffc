/*
 * Builds each "who viewed me" row in code as a nick label followed by a fixed message button. Row
 * taps and button taps go to separate RecordClickListener callbacks as positions into the caller's
 * list, and nothing is reported until setListener is called.
 */
package com.garnevio.xiangyue.imbizcomponent.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.repository.source.api.LookmeRecordItemModel

/** Rows of "who viewed me": the visitor's nick; a tap opens the profile, the message button the chat. */
class LookmeRecordAdapter(
    private val context: Context,
    private val list: MutableList<LookmeRecordItemModel>
) : RecyclerView.Adapter<LookmeRecordAdapter.Holder>() {

    interface RecordClickListener {
        fun onItemClick(position: Int)
        fun onMessageClick(position: Int)
    }

    private var listener: RecordClickListener? = null

    fun setListener(listener: RecordClickListener) {
        this.listener = listener
    }

    class Holder(val row: LinearLayout, val name: TextView, val message: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val name = TextView(context)
        /**
         * The button text is fixed when the holder is created, so binding only has to set the
         * nick.
         */
        val message = TextView(context).also { it.text = "私信" }
        /**
         * Zero width with weight 1 lets the nick fill the free space and keeps the message button
         * at the end of the row.
         */
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(message)
        return Holder(row, name, message)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A missing peer_info or nick gives empty text, which also clears a nick left over from a
        // reused holder.
        holder.name.text = list[position].peer_info?.nick ?: ""
        holder.row.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
        // Both listeners read adapterPosition at tap time, so they report the row's current index,
        // or -1 once the row has been removed.
        holder.message.setOnClickListener { listener?.onMessageClick(holder.adapterPosition) }
    }
}
