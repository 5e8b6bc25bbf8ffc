/*
 * A version number and an is_agree flag, both zero by default.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserPrivacy(val version: Long = 0, val is_agree: Int = 0)
