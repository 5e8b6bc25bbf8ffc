package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/**
 * One moment: its id, author uid, content, pictures and size, and like state and count. GSUserApi
 * sends only moment_id when liking or unliking it.
 */
@Keep
class MicroBlog(
    var moment_id: String = "",
    var uid: Long = 0,
    var content: String? = null,
    var created_at: String = "",
    var fav: Boolean = false,
    var fav_num: Int = 0,
    var pics: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var portrait_bg: String? = null,
    var operate: Int? = 0,
    var status: Int = 0
)
