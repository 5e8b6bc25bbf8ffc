/*
 * Share texts: link, copy_desc, desc and sub_desc, each a nullable string that defaults to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class ShareParams(
    val link: String? = null,
    val copy_desc: String? = null,
    val desc: String? = null,
    val sub_desc: String? = null
)
