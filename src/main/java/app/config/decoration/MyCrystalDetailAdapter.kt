/*
 * Shows one row per MyCrystalDetailModel, with a title, online time, interactive count and four
 * income values in separate text views. The adapter only reads the fixed list it was given.
 * onCreateViewHolder inflates a row, and the view holder keeps its seven views. onBindViewHolder
 * then fills those views from the entry at the row's position.
 */
package app.config.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.repository.source.api.MyCrystalDetailModel

class MyCrystalDetailAdapter(
        val context: Context,
        val items: List<MyCrystalDetailModel>) : RecyclerView.Adapter<MyCrystalDetailAdapter.MyCrystalDetailViewHolder>() {

    override fun getItemCount(): Int {
            return items.size
    }

    override fun onBindViewHolder(holder: MyCrystalDetailViewHolder, position: Int) {
        val model = items[position]
        holder.titleView.text = model.title
        // online_time and interactive_count are turned into text with toString. The income fields
        // below are assigned as they are.
        holder.onlineTimeView.text = model.online_time.toString()
        holder.interactiveCountView.text = model.interactive_count.toString()
        // The view held in videoTimeView gets video_income, not a time value.
        holder.videoTimeView.text = model.video_income
        holder.giftView.text = model.gift_income
        holder.textView.text = model.chat_income
        holder.guardView.text = model.guard_income
    }

    /**
     * Inflates without attaching the row to parent, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCrystalDetailViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_my_crystal_detail, parent, false)
            return MyCrystalDetailViewHolder(itemView)
    }

    /**
     * 内部类ViewHolder
     */
    inner class MyCrystalDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var onlineTimeView: TextView = itemView.findViewById(R.id.tv_online_time_value)
        var interactiveCountView: TextView = itemView.findViewById(R.id.tv_interactive_count_value)
        var videoTimeView: TextView = itemView.findViewById(R.id.tv_video_time_value)
        var giftView: TextView = itemView.findViewById(R.id.tv_gift_value)
        /**
         * This view holds tv_text_value, and onBindViewHolder fills it with chat_income.
         */
        var textView: TextView = itemView.findViewById(R.id.tv_text_value)
        var guardView: TextView = itemView.findViewById(R.id.tv_guard_value)
    }

}
