/*
 * Sends a gift to the current chat partner through giftApi and returns the server response.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import tech.fenmeria.network.model.BaseModel

/**
 * The sender is the logged-in uid from ProfilePresenter, and the receiver is chatTarget.targetId.
 * buzType and giftwallId pass through unchanged, and a null response throws NullPointerException.
 */
suspend fun ImChatFragment.sendInterfaceGiftResult(
    giftResponse: GSGiftAPIModel.GiftsResponse,
    buzType: Int,
    giftwallId: Long
): GSBaseResponse<BaseModel> =
    giftApi.sendGift(
        GSGiftAPIModel.GSGift(
            giftResponse.id,
            ProfilePresenter.getInstance().uid,
            this.chatTarget.targetId,
            2,
            buzType,
            "",
            "",
            giftwallId
        )
    )!!
