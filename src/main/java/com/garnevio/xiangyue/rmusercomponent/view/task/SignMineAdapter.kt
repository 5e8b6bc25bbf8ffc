/*
 * Shows one cell per entry of the sign-in reward list held in a single SignListData, and the list
 * size sets the item count. Binding styles each cell in one of three ways: already signed, today's
 * cell, or a cell not yet signed. Among unsigned cells, the one whose position equals cur_sign_day
 * gets its own label and colour. Every cell, whatever its state, opens MoreDiamondDialog when
 * tapped, and the dialog's confirm action goes to the task screen through SGJumpService.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.MoreDiamondDialog
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.repository.source.api.SignListData
import com.garnevio.xiangyue.rmusercomponent.R
import org.koin.java.KoinJavaComponent

class SignMineAdapter(val currentContext: Context, val data: SignListData) :
    RecyclerView.Adapter<SignMineAdapter.ItemViewHolder>() {
    /**
     * Koin resolves the jump service lazily, so the lookup first happens when a cell's dialog is
     * confirmed.
     */
    private val jumpService: Lazy<SGJumpService> =
        KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        // With a null parent, the layout_ attributes on the item root are not applied when it is
        // inflated.
        val itemView: View =
            LayoutInflater.from(this.currentContext).inflate(R.layout.item_sign_mine, null)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int
    ) {
        // The position indexes sign_reward_list directly, which is the same list whose size
        // getItemCount returns.
        val item = data?.sign_tab?.sign_reward_list?.get(position)
        holder.signParent.setOnClickListener { _ ->
            // The dialog's confirm action dismisses it and hands over to the jump service
            MoreDiamondDialog.createAndShow(currentContext) { dialog: Dialog ->
                dialog.dismiss()
                jumpService.value.jumpToTask()
            }
        }
        item?.let {
            if (item.is_sign) {
                signedInitView(holder)
            } else {
                val cur_day = data?.sign_tab?.cur_sign_day
                // Comparing against position means cur_sign_day counts from 1. With cur_sign_day
                // 3, position 2 is today's cell. The !! throws if the day is null.
                if (cur_day!! - 1 == position) {
                    currentDayInitView(holder)
                } else {
                    unsignDayInitView(holder, position)
                }
            }
            // A reward of 10 is shown as "+10".
            holder.coinView.text = "+${item.reward}"
            ImageLoadUtils.loadImage(currentContext, item?.img_url, holder.signImage)
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding can reuse them.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var signParent: ConstraintLayout
        var timeView: TextView
        var coinView: TextView
        var signImage: ImageView?

        init {
            signParent = itemView.findViewById<ConstraintLayout>(R.id.cl_sign_parent)
            timeView = itemView.findViewById<TextView>(R.id.tv_sign_time)
            coinView = itemView.findViewById<TextView>(R.id.tv_sign_coin)
            signImage = itemView.findViewById<ImageView>(R.id.iv_sign_mine)
        }
    }

    private fun currentDayInitView(holder: ItemViewHolder) {
        holder.signParent.background = currentContext.getDrawable(R.drawable.shape_bg_signed_current)
        holder.timeView.text = "今日可领"
        holder.timeView.setTextColor(-0x1)
        holder.coinView.setTextColor(-0x1)
    }

    private fun signedInitView(holder: ItemViewHolder) {
        holder.signParent.setBackground(currentContext.getDrawable(R.drawable.shape_bg_signed))
        holder.timeView.text = "已签到"
        holder.timeView.setTextColor(Color.parseColor("#80793B0E"))
        holder.coinView.setTextColor(Color.parseColor("#80793B0E"))
    }

    private fun unsignDayInitView(holder: ItemViewHolder, position: Int) {
        holder.signParent.background = currentContext.getDrawable(R.drawable.shape_bg_unsign)
        // Continuing the example, with cur_sign_day 3 an unsigned cell at position 3 is the next
        // day's cell. Other unsigned cells show their item's desc.
        if (data?.sign_tab?.cur_sign_day == position) {
            holder.timeView.text = "明日可领"
            holder.timeView.setTextColor(Color.parseColor("#FF5C00"))
        } else {
            holder.timeView.text = data?.sign_tab?.sign_reward_list?.get(position)?.desc
            holder.timeView.setTextColor(Color.parseColor("#793B0E"))
        }
        holder.coinView.setTextColor(Color.parseColor("#793B0E"))
    }

    override fun getItemCount(): Int {
        // The !! throws if the reward list is null, so there must be a list, even an empty one,
        // before the adapter is queried.
        return data.sign_tab.sign_reward_list!!.size
    }
}
