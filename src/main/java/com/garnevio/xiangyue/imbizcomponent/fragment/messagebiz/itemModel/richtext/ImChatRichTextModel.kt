package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.richtext

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseMessageModel

/** A rich-text message shown in a web view. */
@Keep
open class ImChatRichTextModel(var id: Long? = -1) : BaseMessageModel(id!!) {
    var content: String? = null
    var ratio: Double = 1.0
    var content_url: String? = ""
    var title: String? = null
}
