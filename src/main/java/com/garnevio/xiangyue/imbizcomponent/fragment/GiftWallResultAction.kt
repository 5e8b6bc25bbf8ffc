/*
 * Gift wall result callback that hands the possibly null response, wall id and business type to
 * the fragment, then closes its gift panel.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel

/**
 * 礼物墙result回调
 */
class GiftWallResultAction internal constructor(private val fragment: ImChatFragment) :
    Function3<GSGiftAPIModel.GiftsResponse?, Long, Int, Unit> {
    override fun invoke(gift: GSGiftAPIModel.GiftsResponse?, giftwallId: Long, buzType: Int) {
        fragment.handleGiftsResponse(gift, giftwallId, buzType)
        val behavior = ImChatFragment.findGiftPanel(fragment)
        // Skipped when no panel is found.
        behavior?.dismiss()
    }
}
