/*
 * A show flag and a list of avatar strings; it defaults to hidden with no avatars.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PairButtonInfo(val show: Boolean = false, val avatars: List<String>? = null)
