/*
 * Binds each appraisal item into the item_appraise row, choosing the icon URL, background drawable
 * and title and content colors by whether the item reports itself selected. It then sets the title
 * and description and sends throttled row clicks to the callback passed in. The activity supplies
 * both the image-loading context and the color resources.
 */
package app.appraise.adapter

import android.widget.ImageView
import app.media.ImageLoadUtils
import app.view.click.ViewEvents
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.repository.source.api.AppraiseItem
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.videochat.R

class AppraiseAdapter(val appraiseActivity: BaseActivity, private val onItemClick: (item: AppraiseItem) -> Unit) : BaseQuickAdapter<AppraiseItem, BaseViewHolder>(R.layout.item_appraise, null) {
    override fun convert(holder: BaseViewHolder, item: AppraiseItem) {
        val iv = holder.getView<ImageView>(R.id.iv_icon)
        val isSelect = item.isSelect()
        // Both branches set the same icon, background and two text colors, so a recycled row never
        // keeps the styling of the item it showed before.
        if (isSelect) {
            ImageLoadUtils.loadUrl(appraiseActivity, item.getIcon_sed(), iv)
            holder.itemView.setBackgroundResource(R.drawable.shape_corner32_colorffeef1)
            holder.setTextColor(R.id.tv_title, appraiseActivity.resources.getColor(R.color.color_6d2130))
            holder.setTextColor(R.id.tv_content, appraiseActivity.resources.getColor(R.color.color_b97683))
        } else {
            ImageLoadUtils.loadUrl(appraiseActivity, item.getIcon(), iv)
            holder.itemView.setBackgroundResource(R.drawable.shape_corner32_colorf5f5f5)
            holder.setTextColor(R.id.tv_title, appraiseActivity.resources.getColor(R.color.color_333333))
            holder.setTextColor(R.id.tv_content, appraiseActivity.resources.getColor(R.color.color_ff999999))
        }
        holder.setText(R.id.tv_title, item.getTitle())
        holder.setText(R.id.tv_content, item.getDesc())
        // The callback receives the item captured at this bind, not an adapter position, so it
        // gets the data object directly.
        ViewEvents.throttledClicks(holder.itemView).subscribe {
            onItemClick(item)
        }
    }
}
