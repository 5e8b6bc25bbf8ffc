package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class MicBlogResult(
    var list: List<MicBlogItem>? = null,
    var has_more: Int = 0,
    var official_assistant: OfficialAssistant? = null
)

@Keep
class MicBlogItem(
    var user_moment_item: MicroBlog = MicroBlog(),
    var profile: MicBlogProfile? = null,
    var is_online: Int = 0
)

@Keep
class MicBlogProfile(
    var uid: Long = 0,
    var age: Int = 0,
    var nick: String? = null,
    var portrait: String? = null
)
