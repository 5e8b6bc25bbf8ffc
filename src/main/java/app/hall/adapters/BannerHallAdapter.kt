package app.hall.adapters

import android.net.Uri
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.repository.source.api.BannerHallItemModel
import h.k.a.b.a.r.a
import kotlinx.android.synthetic.main.item_banner_hall_view.view.*

class BannerHallAdapter : a<BannerHallItemModel>() {

    companion object {
        /**
         * Banner点击，执行跳转，没有跳转地址默认不操作
         */
        @JvmStatic
        fun jumpToBanner(model: BannerHallItemModel, adapter: BannerHallAdapter, position: Int, img: String) {
            // An empty jump_url is treated as "no target", so the tap is ignored rather than
            // parsing an empty Uri.
            if (model.bannerList[position].jump_url.isNotEmpty()) {
                SGSchemeManage.execute(
                    adapter.i(),
                    Uri.parse(model.bannerList[position].jump_url)
                )
            }
        }
    }

    override fun x(): Int = R.layout.item_banner_hall_view

    override fun c(holder: BaseViewHolder, data: BannerHallItemModel) {
        val view = holder.itemView
        // The holder's banner is reused across binds, so views from the previous item are cleared
        // first.
        view.banner.removeAllViews()
        view.banner.setItemType(3)

        view.banner.setOnBannerItemClickListener { position, img ->
            jumpToBanner(data, this, position, img)
        }

        // 获取图片列表
        val imgList = data.bannerList.map {
            it.banner_url
        }

        // A single image shows no autoplay, swiping or indicator. An empty list goes to the else
        // branch, like several images.
        if (imgList.size == 1) {
            view.banner.setAutoPlay(false)
            view.banner.setNoScroll(true)
            view.banner.setShowIndicator(false)
        } else {
            view.banner.setAutoPlay(true)
            view.banner.setNoScroll(false)
            view.banner.setShowIndicator(true)
        }

        // 添加图片数据
        view.banner.setImageData(imgList, null)
    }
}
