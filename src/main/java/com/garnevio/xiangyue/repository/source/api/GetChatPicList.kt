package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The user's greeting pictures (XIANGYUE_PICTURE_LIST). */
@Keep
class GetChatPicList(val picList: List<ChatPic>? = null)
