package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_USER_SETTING_PAIR_RECEIVED: whether the user receives matches (1 on, 0 off). */
@Keep
class TogglePairReceivedRequest(val pair_received: Int)
