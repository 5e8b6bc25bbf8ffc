package com.garnevio.xiangyue.hallcomponent

import app.api.ApiResponse
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.RqFeedParams

/**
 * The hall's requests under the names its view model calls them by: the user feed, the popularity
 * feed (the female feed list), the two feed banners and the user's own video price.
 */
suspend fun GSUserApi.getFeed(gender: Int, cursor: String?, condition: Map<String, List<String>>) =
    getFeedList(RqFeedParams(gender, cursor, condition))!!

suspend fun GSUserApi.getPopularityFeed(gender: Int, cursor: String?, condition: Map<String, List<String>>) =
    getFemaleFeedList(RqFeedParams(gender, cursor, condition))!!

suspend fun GSUserApi.getBannerList() = getFeedBannerList()

suspend fun GSUserApi.getSecondBannerList() = getFeedBannerV3()

/** The video call price of a chat setting; 0 means free. */
class HallVideoPrice(val chat_video: Int?)

suspend fun GSUserApi.getPrice(): ApiResponse<HallVideoPrice> {
    val setting = getChatSetting(ProfilePresenter.getInstance().uid)
    return ApiResponse<HallVideoPrice>().apply {
        dm_error = setting.dm_error
        error_msg = setting.error_msg
        data = HallVideoPrice(setting.data?.chat_video?.toIntOrNull())
    }
}
