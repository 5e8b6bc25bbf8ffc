/*
 * Fills each item_prop row from a PropItem: name, date text, image, count, an optional validity
 * line and a new badge. A tap on the confirm button hands that row's item to the userClick
 * callback.
 */
package app.compress.fragment.prop

import android.view.View
import android.widget.TextView
import app.media.ImageLoadUtils
import app.ui.base.SimpleDiffAdapter
import app.view.click.throttledClicks
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.repository.source.api.PropItem
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * userClick receives the PropItem whose confirm button was tapped.
 */
class PropAdapter(private val userClick: (PropItem) -> Unit) : SimpleDiffAdapter<PropItem>(R.layout.item_prop) {

    override fun convert(holder: BaseViewHolder, item: PropItem) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_endtime, item.date_desc)
        ImageLoadUtils.loadUrl(context, item.props_img, holder.itemView.findViewById(R.id.iv_activity))
        // For example, num 3 is shown as x3.
        holder.setText(R.id.tv_num, "x${item.num}")
        // An empty valid_time_desc hides the validity line with GONE, so it takes up no space.
        if (item.valid_time_desc.isEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_effective_time).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_effective_time).visibility = View.VISIBLE
        }
        holder.setGone(R.id.tv_effective_time,item.valid_time_desc.isEmpty())
        holder.setText(R.id.tv_effective_time, item.valid_time_desc)
        // The new badge shows only when is_new is true.
        holder.setGone(R.id.prop_new_icon, !item.is_new)
        holder.itemView.findViewById<TextView>(R.id.tv_confirm).throttledClicks().subscribe {
            userClick.invoke(item)
        }
    }
}
