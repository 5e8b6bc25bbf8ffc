/*
 * Holds a Long uid and a moment_id string; @Keep preserves them from code shrinking.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class MicroBlogRequest(val uid: Long, val moment_id: String)
