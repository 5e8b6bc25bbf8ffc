/*
 * Passes a non-null id to BaseImGiftImgModel and adds nothing beyond the Robust
 * changeQuickRedirect field.
 */
package app.dalmelia.chat.gift.model

import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.imbizcomponent.model.BaseImGiftImgModel

class GiftImageModelAlt(
    id: Long,
) : BaseImGiftImgModel(id) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
