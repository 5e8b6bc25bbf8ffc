package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.system

import androidx.annotation.Keep
import com.garnevio.xiangyue.imbizcomponent.model.BaseMessageModel

/** The time row shown between messages more than five minutes apart. */
@Keep
class ImChatTimeStampModel(time: Long) : BaseMessageModel(time, createTime = time) {
    private var text: String? = null
    private var stamp: Long = time

    fun setTimeText(timeText: String?) {
        text = timeText
    }

    fun getTimeText(): String? = text

    fun setTimestamp(timestamp: Long) {
        stamp = timestamp
    }

    fun getTimestamp(): Long = stamp
}
