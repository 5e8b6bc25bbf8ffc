/*
 * Top-level strings read from resources when this file's class is initialized; they keep the
 * locale of that moment, and being var they can be reassigned.
 */
package app.chat.message.convert

import app.support.AppContext.getString
import com.garnevio.xiangyue.imbizcomponent.R

var unknownTypeText: String = getString(R.string.unknow_type_msg)
var unknownNeedUpdateText: String = getString(R.string.unknow_type_msg_need_update)
var imageTypeText = getString(R.string.img_type_msg)
var voiceTypeText = getString(R.string.voice_type_msg)
var videoTypeText = getString(R.string.video_type_msg)
var giftText = getString(R.string.gift)
var chatTypeText = getString(R.string.chat_type_msg)
