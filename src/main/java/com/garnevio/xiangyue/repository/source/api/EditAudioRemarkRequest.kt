/*
 * Pairs an id with a string field, both Any? and null by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class EditAudioRemarkRequest(
    val id: Any? = null,
    val string: Any? = null
)
