/*
 * The chatId and type fields are untyped and stay null unless set.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class SubmitHomePickUpRequest(
    val chatId: Any? = null,
    val type: Any? = null
)
