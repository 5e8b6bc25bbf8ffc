/*
 * Shows payment methods as selectable rows and exposes the chosen method's content key. A row
 * click on an unselected row calls clearSelection to unflag and refresh every item, then flags its
 * own entity and refreshes that row. This leaves exactly one entity selected after such a click.
 * Clicking a row that is already selected changes nothing. selectedContent reads the result by
 * scanning items.
 */
package app.config.decoration

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.finance.model.PayTypeEntity

/**
 * 类的用途：支付方式选择adapter
 *
 */

class PayTypeAdapter(context: Context) : BaseListAdapter<PayTypeEntity>(context) {
    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        (holder as PayTypeViewHolder).bind(items[position], position)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        val view = inflater.inflate(R.layout.item_pay_wechat, parent, false)
        return PayTypeViewHolder(view)
    }

    /**
     * The fold keeps the content of the last selected entity and starts from "", so it returns ""
     * when nothing is selected; for example, [alipay selected, weixin] yields "alipay".
     */
    val selectedContent: String
        get() {
            return items.fold("", { str, entity ->
                if (entity.isSelect) {
                    entity.content
                } else {
                    str
                }
            })
        }

    /**
     * Changes the entities in items directly and notifies each index so every row rebinds without
     * its highlight.
     */
    fun clearSelection() {
        this.items.forEachIndexed { index, entity ->
            entity.isSelect = false
            notifyItemChanged(index)
        }
    }

    inner class PayTypeViewHolder(view: View) : BaseItemViewHolder<PayTypeEntity>(view) {

        var payContentText: TextView = view.findViewById(R.id.tv_pay_content)
        var payIcon: ImageView = view.findViewById(R.id.iv_pay_img)
        var payParent: LinearLayout = view.findViewById(R.id.ll_pay_parent)


        /**
         * Maps the content key to a label and icon; a null entity or an unlisted key leaves
         * whatever text and icon the recycled view already had.
         */
        override fun bind(entity: PayTypeEntity?, position: Int) {
            when (entity?.content) {
                "weixin" -> {
                    payContentText.text = "微信支付"
                    payIcon.setImageResource(R.drawable.ic_recharge_pay_by_wehchat)
                }
                "alipay" -> {
                    payContentText.text = "支付宝"
                    payIcon.setImageResource(R.drawable.ic_finance_pay_by_ali)
                }
                "yinshang" -> {
                    payContentText.text = "支付宝"
                    payIcon.setImageResource(R.drawable.ic_finance_pay_by_ali)
                }
                "yeepay" -> {
                    payContentText.text = "支付宝"
                    payIcon.setImageResource(R.drawable.ic_finance_pay_by_ali)
                }
            }
            // A null entity is shown as unselected.
            payParent.isSelected = entity?.isSelect ?: false
            val adapter = this@PayTypeAdapter
            payParent.setOnClickListener {
                // The guard keeps a tap on the current choice from clearing and re-notifying every
                // row.
                if (!payParent.isSelected) {
                    adapter.clearSelection()
                    entity?.isSelect = true
                    // Refreshes this row by its bind-time position after clearSelection has
                    // refreshed all rows.
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }


}
