/*
 * Three-argument callback invoked with a gift response, a giftwall id and a business type; it
 * passes all three unchanged to the activity's handleGiftsResponse and afterwards closes the gift
 * dialog if the activity has one.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import kotlin.jvm.internal.Lambda

class GiftSentCallback(
    private val activity: MixVideoChatActivity
) : Lambda<Unit>(3), (GSGiftAPIModel.GiftsResponse?, Long, Int) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun invoke(gift: GSGiftAPIModel.GiftsResponse?, giftwallId: Long, buzType: Int) {
        // The Long and Int arguments are boxed and described as java.lang.Long and Integer so the
        // patch proxy can match the signature.
        if (PatchProxy.proxy(arrayOf(gift, giftwallId, buzType), this, changeQuickRedirect, false, 452, arrayOf<Class<*>>(GSGiftAPIModel.GiftsResponse::class.java, java.lang.Long::class.java, Integer::class.java), Void::class.java).isSupported) {
            return
        }
        activity.handleGiftsResponse(gift, giftwallId, buzType)
        // The dialog is closed only after the response has been handled, and not at all when
        // findGiftDialog returns null.
        val giftDialog = MixVideoChatActivity.findGiftDialog(activity)
        giftDialog?.dismiss()
    }
}
