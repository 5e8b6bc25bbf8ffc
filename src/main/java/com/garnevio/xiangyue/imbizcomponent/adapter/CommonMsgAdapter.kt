/*
 * Shows the content of each ChatText in a full-width TextView created in code. A tap passes the
 * row's position to the ItemClickListener set through setClickListener, and taps made before any
 * listener is set are dropped.
 */
package com.garnevio.xiangyue.imbizcomponent.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.repository.source.api.ChatText

/** Common phrases to pick in the chat page; a tap reports the row. */
class CommonMsgAdapter(
    private val context: Context,
    private val list: List<ChatText>
) : RecyclerView.Adapter<CommonMsgAdapter.Holder>() {

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    private var clickListener: ItemClickListener? = null

    fun setClickListener(listener: ItemClickListener) {
        clickListener = listener
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = list[position].content
        // The position is read at tap time rather than taken from bind, so it follows later moves,
        // and it can be -1 for a row that has just been removed.
        holder.text.setOnClickListener { clickListener?.onItemClick(holder.adapterPosition) }
    }
}
