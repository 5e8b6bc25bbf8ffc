package com.garnevio.xiangyue.hallcomponent

import androidx.lifecycle.MutableLiveData
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.BannerModel
import com.garnevio.xiangyue.repository.source.api.HallItemModel
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity

/**
 * The hall's "new people" page (male users, when the popularity tab is on): the popularity feed
 * under the second banner list, greeting through PopularityHallItemClickListener.
 */
class PopularityHallFragment : HallFragment() {

    override fun feedData(): MutableLiveData<RspFeedEntity> = viewModel.popularityHomeLiveData

    override fun bannerData(): MutableLiveData<BannerModel?> = viewModel.bannerSecondLiveData

    override fun loadBanner() = viewModel.getSecondBannerList()

    override fun loadFeed(cursor: String?) {
        viewModel.loadFeedPopularity(if (ProfilePresenter.getInstance().isMale()) 1 else 2, cursor, emptyMap())
    }

    override fun onHallItemClick(item: HallItemModel) {
        PopularityHallItemClickListener(this).onHallItemClick(item)
    }
}
