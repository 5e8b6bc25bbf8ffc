/*
 * Carries a certification check's fields. Each is typed Any? and defaults to null, so callers can
 * pass numbers or strings and leave any of them out.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class CheckCertRequest(
    val uid: Any? = null,
    val cert_type: Any? = null,
    val orderNo: Any? = null,
    val idStr: Any? = null,
    val id_type: Any? = null,
    val nameStr: Any? = null,
    val liveRate: Any? = null,
    val similarity: Any? = null,
    val occurredTime: Any? = null,
    val ext1: Any? = null,
    val ext2: Any? = null
)
