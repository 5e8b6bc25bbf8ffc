/*
 * An is_cert flag that defaults to 0, plus the nullable real_name and cert_no strings.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserCertDetail(val is_cert: Int = 0, val real_name: String? = null, val cert_no: String? = null)
