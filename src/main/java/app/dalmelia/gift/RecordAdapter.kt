/*
 * Shows a list of viewing records as rows, each with the peer's avatar, nick, sign, age label and
 * view time. RecyclerView inflates each row through onCreateViewHolder, and the holder looks up
 * its views once. onBindViewHolder then fills those views from the peer_info of the record at that
 * index and subscribes throttled clicks on the row and the message button. Both taps reach the
 * optional listener as the bound position.
 */
package app.dalmelia.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.view.click.throttledClicks
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.LookmeRecordItemModel

class RecordAdapter(val context: Context, val records: List<LookmeRecordItemModel>) : RecyclerView.Adapter<RecordAdapter.RecordHolder>() {

    /**
     * May stay null. It is read when the tap happens, so it can be assigned after rows are bound.
     */
    var listener: RecordClickListener? = null

    override fun getItemCount(): Int {
        return records.size
    }

    override fun onBindViewHolder(holder: RecordHolder, position: Int) {
        val model = records[position]
        // With null peer_info the portrait goes through as null, and gender falls back to 2 for
        // the loader.
        ImageLoadUtils.loadRoundedCorners(context, model.peer_info?.portrait, model.peer_info?.gender ?: 2, holder.avatar, 5f)
        holder.nameView.text = model.peer_info?.nick
        holder.signView.text = model.peer_info?.sign
        holder.timeView.text = model.view_time_desc
        // When peer_info or its age is null, the label is left empty.
        holder.ageView.text = model.peer_info?.age?.let { it.toString() + context.getString(R.string.year) } ?: ""

        // Only gender 1 selects the first gradient. A gender of 2, any other value, or a missing
        // peer_info selects the second.
        if (model.peer_info?.gender == 1)
            holder.ageView.setBackgroundResource(R.drawable.shape_gradient_9dp_color63a6fc_51ecda)
        else
            holder.ageView.setBackgroundResource(R.drawable.shape_gradient_9dp_colore786ff_de55ff)

        // Each stream drops taps that follow too closely. The reported position is the one
        // captured in this bind.
        holder.itemLayout.throttledClicks().subscribe{
            listener?.onItemClick(position)
        }
        holder.messageButton.throttledClicks().subscribe{
            listener?.onMessageClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_lookme_record, parent, false)
        return RecordHolder(view)
    }

    interface RecordClickListener {
        fun onItemClick(position: Int)

        fun onMessageClick(position: Int)
    }

    inner class RecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var nameView: TextView
        var signView: TextView
        var ageView: TextView
        var timeView: TextView
        var avatar: ImageView
        var itemLayout: ConstraintLayout
        val messageButton: TextView

        init {
            avatar = itemView.findViewById(R.id.portraitView)
            nameView = itemView.findViewById(R.id.tv_name)
            signView = itemView.findViewById(R.id.tv_des)
            ageView = itemView.findViewById(R.id.txtAge)
            timeView = itemView.findViewById(R.id.tv_time)
            itemLayout = itemView.findViewById(R.id.cl_item)
            messageButton = itemView.findViewById(R.id.tv_send_message)
        }
    }
}
