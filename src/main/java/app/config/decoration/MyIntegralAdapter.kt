/*
 * Shows exchangeable items as RecyclerView rows, each with an exchange count, a cost tagged with
 * its currency word, and the other currency's word as the count label. Row taps are throttled by
 * ViewEvents and passed to the host's listener with the row position. The highlight is read from
 * each model's selected flag, so the host must update that flag and notify the adapter to move it.
 */
package app.config.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.view.click.ViewEvents
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.repository.source.api.IntegralGoodsItemModel

class MyIntegralAdapter(val context: Context, val list: List<IntegralGoodsItemModel>)
    : RecyclerView.Adapter<MyIntegralAdapter.GoodsViewHolder>() {

    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_my_integral, parent, false)
        return GoodsViewHolder(root)

    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        val entity = this.list[position]
        holder.coinCountText.text = entity.coin_exchange_num.toString()
        // A coin_cost_type of "gold" gives the suffix 金币 and any other value gives 积分; for
        // example, cost 100 of type "gold" shows "100金币", and the next statement labels the count
        // 积分.
        holder.moneyText.text = "${entity.coin_cost_num}${if (entity.coin_cost_type == "gold") "金币" else "积分"}"
        holder.coinCountDesText.text = if (entity.coin_cost_type == "gold") {
            "积分"
        } else {
            "金币"
        }
        // The position captured at bind time is the one passed to onItemClick.
        ViewEvents.throttledClicks(holder.infoContainer).subscribe {
            listener?.apply {
                onItemClick(position)
            }
        }
        // Set on every bind so a recycled row takes this item's flag instead of the previous
        // item's.
        holder.infoContainer.isSelected = entity.selected
    }

    inner class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var infoContainer: ConstraintLayout = itemView.findViewById(R.id.infoContainer)
        var coinCountText: TextView = itemView.findViewById(R.id.txtCoinCount)
        var moneyText: TextView = itemView.findViewById(R.id.txtMoney)
        var coinCountDesText: TextView = itemView.findViewById(R.id.txtCoinCountDes)


    }


}
