/*
 * Shows each prop shop entry as a list row with its name, description, price and image, and passes
 * the whole entry to the constructor's callback when the row's confirm view is tapped.
 */
package app.user.prop.exchange

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.repository.source.api.PropShopItem
import com.garnevio.xiangyue.rmusercomponent.R

import app.ui.base.SimpleDiffAdapter

import app.media.ImageLoadUtils

class PropExchangeAdapter(private val exchangeClick: (PropShopItem) -> Unit) :
    SimpleDiffAdapter<PropShopItem>(R.layout.item_prop_exchange) {

    override fun convert(holder: BaseViewHolder, item: PropShopItem) {
        holder.setText(R.id.name_prop, item.props.props_name)
        holder.setText(R.id.des_prop, item.props.props_desc)
        holder.setText(R.id.price_prop, item.price)
        ImageLoadUtils.loadUrl(context, item.props.props_img, holder.getView<ImageView>(R.id.iv_prop))
        // The listener is replaced on every bind, so a recycled row reports the item it now shows.
        holder.getView<View>(R.id.tv_confirm).setOnClickListener {
            exchangeClick.invoke(
                item
            )
        }
    }
}
