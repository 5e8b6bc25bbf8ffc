/*
 * Passes a required non-null id straight to BaseImGiftImgModel and carries a giftId that stays
 * null until assigned.
 */
package app.dalmelia.chat.gift.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImGiftImgModel

class GiftImageModel(
    id: Long,
) : BaseImGiftImgModel(id) {
    var giftId: Long? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
