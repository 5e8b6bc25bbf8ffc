/*
 * Shows a list of GiftCoinExplainChildModel entries in a RecyclerView, one row per entry, and
 * copies each entry's title and content into the row's two text views. The list is fixed when the
 * adapter is built, and rows are inflated with the given context and filled by position.
 */
package app.config.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.repository.source.api.GiftCoinExplainChildModel

class GiveAwayCoinAdapter(
        val context: Context,
        val items: List<GiftCoinExplainChildModel>) : RecyclerView.Adapter<GiveAwayCoinAdapter.GiveAwayCoinViewHolder>() {

    override fun getItemCount(): Int {
            return items.size
    }

    /**
     * Takes the entry at the row's position and writes its title and content into the views. The
     * position always falls between 0 and items.size - 1, because getItemCount reports that size.
     */
    override fun onBindViewHolder(holder: GiveAwayCoinViewHolder, position: Int) {
        val model = items[position]
        holder.titleView.setText(model.title)
        holder.contentView.setText(model.content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiveAwayCoinViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_give_away_coin, parent, false)
            return GiveAwayCoinViewHolder(itemView)
    }

    /**
     * 内部类ViewHolder
     */
    inner class GiveAwayCoinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tvGiveAwayCoinTitle)
        var contentView: TextView = itemView.findViewById(R.id.tvGiveAwayCoinContent)
    }

}
