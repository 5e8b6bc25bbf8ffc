/*
 * Binds a hall list item that shows a banner carousel. Each bind clears the banner view, routes
 * item clicks to a scheme jump and passes it the banner image URLs. A single image turns off
 * autoplay, scrolling and the indicator, while two or more turn them on. Clicks go through
 * jumpToBanner, which acts only when the tapped entry has a non-empty jump URL.
 */
package app.hall.adapters

import android.net.Uri
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.repository.source.api.BannerHallItemModel
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout

class BannerHallAdapter : QuickItemBinder<BannerHallItemModel>() {

    companion object {
        /**
         * Banner点击，执行跳转，没有跳转地址默认不操作
         */
        @JvmStatic
        fun jumpToBanner(model: BannerHallItemModel, adapter: BannerHallAdapter, position: Int, img: String) {
            // The banner's position indexes bannerList directly, so it must match the order of the
            // image list built in convert; img is not used here.
            if (model.bannerList[position].jump_url.isNotEmpty()) {
                SGSchemeManage.execute(
                    adapter.context,
                    Uri.parse(model.bannerList[position].jump_url)
                )
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_banner_hall_view

    override fun convert(holder: BaseViewHolder, data: BannerHallItemModel) {
        val view = holder.itemView
        val banner = view.findViewById<GaiaBannerLayout>(R.id.banner)
        banner.removeAllViews()
        banner.setItemType(3)

        banner.setOnBannerItemClickListener { position, img ->
            jumpToBanner(data, this, position, img)
        }

        // 获取图片列表
        val imgList = data.bannerList.map {
            it.banner_url
        }

        if (imgList.size == 1) {
            banner.setAutoPlay(false)
            banner.setNoScroll(true)
            banner.setShowIndicator(false)
        } else {
            banner.setAutoPlay(true)
            banner.setNoScroll(false)
            banner.setShowIndicator(true)
        }

        // 添加图片数据
        banner.setImageData(imgList, null)
    }
}
