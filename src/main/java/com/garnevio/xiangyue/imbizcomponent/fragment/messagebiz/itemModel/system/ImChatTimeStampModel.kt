package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.system

import app.im.payload.LabeledRef

/**
 * The time row shown between messages more than five minutes apart: the converter's time label
 * (LabeledRef: name the text, code the time) under the name the chat adapter uses.
 */
typealias ImChatTimeStampModel = LabeledRef

fun ImChatTimeStampModel.setTimeText(timeText: String?) {
    name = timeText
}

fun ImChatTimeStampModel.setTimestamp(timestamp: Long) {
    code = timestamp
}
