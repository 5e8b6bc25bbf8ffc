/*
 * A page of MicroBlog items with has_more and the next cursor.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class MicroBlogListResult(
    var list: List<MicroBlog>? = null,
    var has_more: Boolean = false,
    var cursor: String? = null
)
