package app.core.main.user.ui.like.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.LikeItem
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * Each row shows avatar, name, online state and a message-count badge.
 */
class MeLikeAdapter(val context: Context, val items: List<LikeItem>) : RecyclerView.Adapter<MeLikeAdapter.MeLikeViewHolder>() {

    interface MeLikeAdapterListener {
        fun onLike(position: Int)
    }

    var listener: MeLikeAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeLikeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_me_like, parent, false)
        return MeLikeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MeLikeViewHolder, position: Int) {
        val item = items[position]
        ImageLoadUtils.loadRoundedCorners(context, item.portrait, item.gender, holder.avatar, 5f)
        holder.nameView.text = item.nick
        if (item.online_status == 1) {
            holder.onlineView.visibility = View.VISIBLE
        } else {
            holder.onlineView.visibility = View.GONE
        }
        // Only 0 hides the badge. Any other value shows it.
        if (item.msg_num == 0) {
            holder.msgNumView.visibility = View.GONE
        } else {
            holder.msgNumView.visibility = View.VISIBLE
            val layoutParams = holder.msgNumView.layoutParams
            // single digit: square badge
            if (item.msg_num < 10) {
                // A count below 10 gets width equal to the layout height, so the badge is square.
                layoutParams.width = layoutParams.height
            } else {
                // Counts of 10 or more wrap to the text width, so the badge widens.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            holder.msgNumView.layoutParams = layoutParams
        }
        // The text is set even when the badge is hidden. Counts above 99 show "+99", e.g. 150 →
        // "+99" and 42 → "42".
        if (item.msg_num > 99) {
            holder.msgNumView.text = "+99"
        } else {
            holder.msgNumView.text = item.msg_num.toString() + ""
        }

        // A row tap reports onLike with the holder's current adapter position. A null listener drops
        // the tap.
        ViewEvents.throttledClicks(holder.itemLayout)
            .subscribe {
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    listener?.onLike(currentPosition)
                }
            }
    }

    /**
     * Views are looked up once per holder, then reused on every bind.
     */
    inner class MeLikeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var avatar: ImageView
        lateinit var nameView: TextView
        lateinit var onlineView: TextView
        lateinit var msgNumView: TextView
        lateinit var itemLayout: ConstraintLayout

        init {
            avatar = itemView.findViewById(R.id.portraitView)
            nameView = itemView.findViewById(R.id.tv_name)
            onlineView = itemView.findViewById(R.id.tv_is_online)
            msgNumView = itemView.findViewById(R.id.tv_msg_num)
            itemLayout = itemView.findViewById(R.id.cl_item)
        }
    }
}
