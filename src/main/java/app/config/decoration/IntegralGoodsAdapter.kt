/*
 * Lists integral-goods exchange options in a RecyclerView. Each row shows the number of coins
 * gained, the integral cost and a fixed diamond icon. Taps on the row's button area go to an
 * optional listener, with the row's position. The rows use the same layout as
 * WithdrawGoodsAdapter, so the view holder looks up the same view ids.
 */
package app.config.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view.click.throttledClicks
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.repository.source.api.IntegralGoodsItemModel

class IntegralGoodsAdapter(
        val context: Context,
        val items: List<IntegralGoodsItemModel>) : RecyclerView.Adapter<IntegralGoodsAdapter.IntegralGoodsViewHolder>() {

    /**
     * The caller sets this. While it is null, button taps are dropped.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: IntegralGoodsViewHolder, position: Int) {
        val model = items[position]
        holder.tipsView.text = "兑换${model.coin_exchange_num}金币"
        holder.numView.text = "${model.coin_cost_num}积分"
        holder.iconView.setImageResource(R.drawable.icon_diamond)

        // Taps pass through throttledClicks before they reach the listener. The listener gets the
        // position this row was bound at.
        holder.btnBgView.throttledClicks().subscribe {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegralGoodsViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_crystal_withdrawal_record, parent, false)
        return IntegralGoodsViewHolder(itemView)
    }

    /**
     * 内部类ViewHolder
     */
    inner class IntegralGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tipsView: TextView = itemView.findViewById(R.id.tv_exchange_tips)
        var numView: TextView = itemView.findViewById(R.id.tv_crystal_num)
        var btnBgView: FrameLayout = itemView.findViewById(R.id.view_btn_bg)
        var iconView: ImageView = itemView.findViewById(R.id.iv_crystal_icon)
    }

    /**
     * 条目点击事件
     */
    interface OnItemClickListener {
        /**
         * Receives the index into items of the row whose button was tapped.
         */
        fun onItemClick(position: Int)
    }
}
