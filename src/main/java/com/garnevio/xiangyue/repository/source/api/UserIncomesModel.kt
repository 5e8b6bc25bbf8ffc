/*
 * The total_num value is a Double and defaults to 0.0 when not set.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class UserIncomesModel(val total_num: Double = 0.0)
