/*
 * RecyclerView adapter that builds each row in code, a horizontal LinearLayout with a name text
 * taking the spare width and an unread text after it, and binds one CloseFriendsItem per row. Taps
 * go to one optional listener with the row's position at tap time. The list is the caller's own,
 * so the caller must notify the adapter after changing it.
 */
package app.chat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.repository.source.api.CloseFriendsItem

/** Rows of the close friends: the friend's nick and the unread count; a tap opens the chat. */
class CloseFriendsAdapter(
    private val context: Context,
    private val list: MutableList<CloseFriendsItem>
) : RecyclerView.Adapter<CloseFriendsAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Null until setListener is called; taps are ignored meanwhile.
     */
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class Holder(val row: LinearLayout, val name: TextView, val unread: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val name = TextView(context)
        val unread = TextView(context)
        /**
         * Width 0 with weight 1 makes the name fill the leftover space and pushes the unread count
         * to the row's end.
         */
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(unread)
        return Holder(row, name, unread)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.nick
        // A count of 0 or less shows empty text rather than "0".
        holder.unread.text = if (item.un_read > 0) item.un_read.toString() else ""
        // adapterPosition is read at tap time, so it stays right after insertions above the row;
        // during a removal it can be RecyclerView.NO_POSITION (-1).
        holder.row.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }
}
