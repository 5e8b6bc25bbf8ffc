/*
 * An assistant entry with its text, sender nick, portrait, picture list, links and time; is_show
 * defaults to false and every other field to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class OfficialAssistant(
    val url_string: String? = null,
    val is_show: Boolean = false,
    val content: String? = null,
    val jump_url: String? = null,
    val nick: String? = null,
    val created_at: Long? = null,
    val portrait: String? = null,
    val pics: List<String>? = null
)
