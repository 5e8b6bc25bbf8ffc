/*
 * Binds a list of BannerItem entries to RecyclerView rows. Each row shows one image loaded from
 * the item's banner_url. Throttled taps on that image go to an OnBannerClickListener with the
 * row's position. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.BannerItem

class BannerAdapter(
    var context: Context,
    var banners: List<BannerItem>,
    var onItemClick: OnBannerClickListener
) :
    RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    override fun getItemCount() = banners.size

    override fun onBindViewHolder(viewHold: BannerViewHolder, position: Int) {
        val actionBean = banners[position]

        ImageLoadUtils.loadUrl(context, actionBean.banner_url, viewHold.ivAction)
        // A new click subscription is made on every bind. The position passed to the listener is
        // the one captured at bind time.
        ViewClickHelper.throttledClicks(viewHold.ivAction).subscribe {
            onItemClick.onBannerClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.itme_action_center, parent, false)
        )
    }

    /**
     * The holder keeps the image view that every bind loads into and listens on.
     */
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAction: ImageView

        init {
            ivAction = itemView.findViewById(R.id.iv_action)
        }
    }

    interface OnBannerClickListener {
        fun onBannerClick(position: Int)
    }
}
