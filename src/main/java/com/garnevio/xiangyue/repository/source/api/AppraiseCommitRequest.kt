/*
 * Request body with a call id and a selected id, both untyped and nullable.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class AppraiseCommitRequest(
    val callId: Any? = null,
    val selectId: Any? = null
)
