/*
 * Shows a list of ChatText entries as single-text rows and reports taps and long presses by
 * position to two listeners that are set separately. Each bind copies the entry's content into the
 * text view and attaches plain handlers to the row container. If either listener is null, that
 * gesture is still consumed but does nothing.
 */
package app.dalmelia.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.ChatText

class TextAdapter(val context: Context, val items: List<ChatText>) : RecyclerView.Adapter<TextAdapter.TextHolder>() {

    var clickListener: ItemClickListener? = null
    var longClickListener: ItemLongClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        val chatText = items[position]
        holder.content.text = chatText.content

        // Returning true marks the long press as handled, so a normal click is not also delivered
        // after it.
        holder.layout.setOnLongClickListener {
            longClickListener?.onItemLongClick(position)
            true
        }
        // Setting a handler on each bind replaces the previous one, so a recycled holder reports
        // only its newest position.
        holder.layout.setOnClickListener {
            clickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_common_msg, parent, false)
        return TextHolder(view)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    interface ItemLongClickListener {
        fun onItemLongClick(position: Int)
    }

    inner class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var content: TextView
        var layout: ConstraintLayout

        init {
            content = itemView.findViewById(R.id.tv_common_msg)
            layout = itemView.findViewById(R.id.cl_common_msg)
        }
    }
}
