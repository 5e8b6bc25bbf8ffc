package app.core.main.user.ui.like.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.LikeItem
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * Rows are read from items by index on every bind. The adapter keeps the list reference it was
 * given.
 */
class LikeAdapter(val context: Context, val items: List<LikeItem>) : RecyclerView.Adapter<LikeAdapter.LikeViewHolder>() {

    interface LikeAdapterListener {
        fun onLike(position: Int)
        fun onDislike(position: Int)
    }

    /**
     * While this is null, row and button taps do nothing.
     */
    var listener: LikeAdapterListener? = null

    companion object{
        const val LIKE_ME = "like me"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_like_me, parent, false)
        return LikeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LikeViewHolder, position: Int) {
        val item = items[position]
        ImageLoadUtils.loadRoundedCorners(context, item.portrait, item.gender, holder.avatar, 5f)
        bindItem(holder, item, position)
    }

    /**
     * super dispatches to the full two-argument bind, which also reloads the avatar. The row state
     * is then bound a second time here.
     */
    override fun onBindViewHolder(holder: LikeViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        val item = items[position]
        bindItem(holder, item, position)
    }

    private fun bindItem(holder: LikeViewHolder, item: LikeItem, position: Int){
        holder.nameView.text = item.nick
        // Both branches set visibility so that a recycled holder does not keep the previous row's
        // state.
        if (item.online_status == 1) {
            holder.onlineView.visibility = View.VISIBLE
        } else {
            holder.onlineView.visibility = View.GONE
        }
        // A row tap reports onLike and a likeLayout tap reports onDislike. Both pass the holder's
        // adapter position at the time of the tap.
        ViewEvents.throttledClicks(holder.itemLayout)
            .subscribe { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) listener?.onLike(pos) }
        ViewEvents.throttledClicks(holder.likeLayout)
            .subscribe { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) listener?.onDislike(pos) }
        // relation 2 shows the mutual state with no icon. Every other value shows the icon. Each
        // branch sets the background, icon, color and text, so recycled rows fully switch state.
        if (item.relation == 2) {
            holder.likeLayout.setBackgroundResource(R.drawable.shape_corner16_border_d7d7d7)
            holder.likeView.setCompoundDrawables(null, null, null, null)
            holder.likeView.setTextColor(context.resources.getColor(R.color.color_333333))
            holder.likeView.text = "相互喜欢"
        } else {
            holder.likeLayout.setBackgroundResource(R.drawable.shape_corner16_border_ff4b65)
            val drawable = context.resources.getDrawable(R.drawable.ic_like_main)
            // setCompoundDrawables draws using the drawable's existing bounds. Without setBounds
            // the icon has zero size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            holder.likeView.setCompoundDrawables(drawable, null, null, null)
            holder.likeView.setTextColor(context.resources.getColor(R.color.online_hello_textcolor))
            holder.likeView.text = "喜欢"
        }
    }

    /**
     * Views are looked up once per holder, so a bind does no tree searches.
     */
    inner class LikeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var avatar: ImageView
        lateinit var nameView: TextView
        lateinit var onlineView: TextView
        lateinit var likeView: TextView
        lateinit var likeLayout: RelativeLayout
        lateinit var itemLayout: ConstraintLayout

        init {
            avatar = itemView.findViewById(R.id.portraitView)
            nameView = itemView.findViewById(R.id.tv_name)
            onlineView = itemView.findViewById(R.id.tv_is_online)
            likeView = itemView.findViewById(R.id.tv_is_like)
            likeLayout = itemView.findViewById(R.id.rl_like)
            itemLayout = itemView.findViewById(R.id.cl_item)
        }
    }
}
