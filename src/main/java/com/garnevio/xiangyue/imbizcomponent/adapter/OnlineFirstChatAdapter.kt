/*
 * Shows each FirstChatItemModel as a vertical column holding its title followed by one label per
 * entry in user_infos. A label's tap reports both the row position and the label's index in
 * user_infos to the ClickListener. The labels are rebuilt on every bind, so a change to a user's
 * sent flags shows after the caller notifies that row.
 */
package com.garnevio.xiangyue.imbizcomponent.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.repository.source.api.FirstChatItemModel

/**
 * Rows of the online-notification page: one row per notice (its title) with a label per user who
 * came online; a label shows whether a greeting was already sent and reports its taps.
 */
class OnlineFirstChatAdapter(
    private val context: Context,
    private val list: MutableList<FirstChatItemModel>
) : RecyclerView.Adapter<OnlineFirstChatAdapter.Holder>() {

    interface ClickListener {
        fun onLabelClick(position: Int, labelPosition: Int)
    }

    private var clickListener: ClickListener? = null

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(row)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are reused, and without clearing them first the title and labels of an earlier
        // item would stay above the new ones.
        holder.row.removeAllViews()
        val item = list[position]
        holder.row.addView(TextView(context).also { it.text = item.title })
        // A null user_infos leaves only the title, and labelPosition is the user's index in that
        // list.
        item.user_infos?.forEachIndexed { labelPosition, user ->
            val sent = user.isSend == true || user.send == true
            holder.row.addView(TextView(context).also {
                // A user with nick "Ann" who has isSend or send true shows "Ann ✓", and otherwise
                // just "Ann".
                it.text = if (sent) "${user.nick ?: ""} ✓" else user.nick ?: ""
                // labelPosition is fixed at bind time, while the row position is read when the tap
                // happens and is -1 if the row has been removed.
                it.setOnClickListener { clickListener?.onLabelClick(holder.adapterPosition, labelPosition) }
            })
        }
    }
}
