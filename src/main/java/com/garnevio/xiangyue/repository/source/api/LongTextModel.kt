package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** A configured long text (XIANGYUE_USER_KEY_VAL_CONFIG): its key and value. */
@Keep
class LongTextModel {
    var key: String? = null
    var value: String? = null
}
