/*
 * Shows labels in a RecyclerView, one row per entry of list, with each row's text taken from that
 * label's name. Taps on a row go through ViewEvents.throttledClicks and reach the delete listener
 * with the row's position. Both listeners are stored in properties with private setters, so
 * outside code sets them through the two setter methods; while a listener is null, its events are
 * dropped.
 */
package app.user.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.Lable
import com.garnevio.xiangyue.rmusercomponent.R

class LabelEditAdapter(var context: Context, var list: List<Lable>) :
    RecyclerView.Adapter<LabelEditAdapter.LabelViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnItemDelClickListener {
        fun onItemDelClick(position: Int)
    }

    /**
     * Assigned only through setOnItemClickListener, since its setter is private.
     */
    var itemClickListener: OnItemClickListener? = null
        private set

    var itemDelClickListener: OnItemDelClickListener? = null
        private set


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        holder.nameView.text = list[position].name
        // A click anywhere on the item is reported to the delete listener
        ViewEvents.throttledClicks(holder.rootLayout)
            .subscribe {
                // position is captured when the row is bound, so the listener gets the index the
                // row had at that bind, not at tap time.
                itemDelClickListener?.onItemDelClick(position)
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_lable, parent, false))
    }

    fun setOnItemClickListener(listener: LabelEditAdapter.OnItemClickListener?) {
        itemClickListener = listener
    }


    fun setOnItemDelClickListener(listener: LabelEditAdapter.OnItemDelClickListener?) {
        itemDelClickListener = listener
    }


    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.tv_item_my_lable)
        var delView: ImageView = itemView.findViewById(R.id.iv_lable_del)
        var rootLayout: ConstraintLayout = itemView.findViewById(R.id.cl_my_lable)
    }
}
