/*
 * Binds a mutable list of ChatText to rows that show the text, a review label and a delete button.
 * The adapter only reports a delete tap through OnDeleteListener, with the row's current position.
 * Removing the item from list and notifying the adapter is left to the listener.
 */
package com.garnevio.xiangyue.rmusercomponent.view.msg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.repository.source.api.ChatText
import com.garnevio.xiangyue.rmusercomponent.R

/** The greeting texts of CommonMsgListActivity: text, review state and a delete button per row. */
class CommonMsgAdapter(private val context: Context, val list: MutableList<ChatText>) :
    RecyclerView.Adapter<CommonMsgAdapter.Holder>() {

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }

    /**
     * Null until setOnDeleteListener is called, and taps before that are ignored.
     */
    private var listener: OnDeleteListener? = null

    fun setOnDeleteListener(listener: OnDeleteListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById<TextView>(R.id.tv_content)!!
        val state: TextView = view.findViewById<TextView>(R.id.tv_state)!!
        val delete: TextView = view.findViewById<TextView>(R.id.tv_delete)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.user_item_common_msg, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.content.text = item.text
        // status 0 is still under review
        holder.state.visibility = if (item.status == 0) View.VISIBLE else View.GONE
        // adapterPosition is read when the tap happens, not when the row is bound, so it stays
        // correct after earlier rows are removed. While the row itself is being removed it can be
        // RecyclerView.NO_POSITION (-1).
        holder.delete.setOnClickListener { listener?.onDelete(holder.adapterPosition) }
    }
}
