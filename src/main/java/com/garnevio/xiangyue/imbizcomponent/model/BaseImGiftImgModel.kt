package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel

/** Base of a gift message row in the chat list; filled by the message converter. */
@Keep
open class BaseImGiftImgModel(var msgId: Long? = -1) : BaseMessageModel(msgId!!) {
    var name: String? = null
    var worth: Int = 0
    var iconUrl: String? = null
    var resource: GSGiftAPIModel.ResourceResponse? = null
}
