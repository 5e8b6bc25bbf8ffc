/*
 * Holds need_cert, false by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class NeedCertResult(val need_cert: Boolean = false)
