/*
 * Sends a gift during a video chat as a suspend extension on MixVideoChatActivity, running the
 * request on the IO dispatcher and handling the result back in the caller's context. On success it
 * marks the chat state ready, posts an UPDATE_NEW_MESSAGE event, appends the gift's resource to
 * the gift list, refreshes that list and shows one composite item in the gift panel. On failure it
 * shows the server's error message in a long toast.
 */
package com.garnevio.xiangyue.videochat.chat

import h.h0.a.l0.chat.ChatStateHolder
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.main.base.gift.panel.model.GiftItem
import app.util.CommonToast
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 发送礼物已接口为主
 */
suspend fun MixVideoChatActivity.sendInterfaceGift(
    giftResponse: GSGiftAPIModel.GiftsResponse,
    buzType: Int,
    giftwallId: Long
) {

    // Both branches force-unwrap peerUid, so a null videoChatParams or peerUid throws before any
    // request is made.
    val sendGiftResponse = withContext(Dispatchers.IO){
        // A nonzero aid, for example 5, selects sendActivityGift, which also carries the aid and
        // the callId (an empty string when absent); an aid of 0 uses the plain sendGift.
        if (giftResponse.aid != 0L) {
            getGiftApi().sendActivityGift(
                GSGiftAPIModel.GSGift(
                    giftResponse.id,
                    ProfilePresenter.getInstance().uid,
                    videoChatParams?.peerUid!!,
                    2L,
                    buzType,
                    "",
                    "",
                    giftwallId,
                    callId = videoChatParams?.callId ?: "",
                    aid = giftResponse.aid
                )
            )

        } else {
            getGiftApi().sendGift(
                GSGiftAPIModel.GSGift(
                    giftResponse.id,
                    ProfilePresenter.getInstance().uid,
                    videoChatParams?.peerUid!!,
                    2L,
                    buzType,
                    "",
                    "",
                    giftwallId
                )
            )
        }
    }
    if (sendGiftResponse.isSuccess) {
        ChatStateHolder.isReady = true
        var list = arrayListOf<GSGiftAPIModel.ResourceResponse>()
        EventBus.getDefault().post(TagPair("UPDATE_NEW_MESSAGE", ""))
        // resource is added to the list only when present.
        giftResponse.resource?.let { list.add(it) }
        getGiftList().addAll(list)
        refreshGiftList()
        // The shown item takes the resource's name and 2x URL, both null when the gift has no
        // resource.
        getGiftPanel()?.showItems(
            arrayListOf(
                GiftItem(
                    giftResponse.resource?.name,
                    isComposite = true,
                    iconUrl = giftResponse.resource?.gift_url_2x,
                    0
                )
            )
        )
    } else {
        CommonToast.showLong(sendGiftResponse.error_msg ?: "")
    }
}
