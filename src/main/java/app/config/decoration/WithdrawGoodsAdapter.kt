/*
 * Lists withdrawal options in a RecyclerView. Each row shows the amount received for a given
 * integral cost and a fixed crystal icon. Taps on the row's button area reach an optional
 * listener, with the row's position. It works like IntegralGoodsAdapter and uses the same row
 * layout and view ids, but reads different model fields and shows a different icon.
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
import com.garnevio.xiangyue.repository.source.api.WithDrawGoodsItemModel

class WithdrawGoodsAdapter(
        val context: Context,
        val items: List<WithDrawGoodsItemModel>) : RecyclerView.Adapter<WithdrawGoodsAdapter.WithdrawGoodsViewHolder>() {

    /**
     * The caller assigns this. When no listener is set, taps have no effect.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WithdrawGoodsViewHolder, position: Int) {
        val model = items[position]
        // to_coin_num goes into the tips text and from_coin_num into the cost text. For example,
        // with to_coin_num = 5 and from_coin_num = 500, the row reads 兑换5元 and 500积分.
        holder.tipsView.text = "兑换${model.to_coin_num}元"
        holder.numView.text = "${model.from_coin_num}积分"
        holder.iconView.setImageResource(R.drawable.icon_crystal)

        holder.btnBgView.throttledClicks().subscribe {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawGoodsViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_crystal_withdrawal_record, parent, false)
        return WithdrawGoodsViewHolder(itemView)
    }

    /**
     * 内部类ViewHolder
     */
    inner class WithdrawGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tipsView: TextView = itemView.findViewById(R.id.tv_exchange_tips)
        var numView: TextView = itemView.findViewById(R.id.tv_crystal_num)
        var btnBgView: FrameLayout = itemView.findViewById(R.id.view_btn_bg)
        var iconView: ImageView = itemView.findViewById(R.id.iv_crystal_icon)
    }

    /**
     * 条目点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
