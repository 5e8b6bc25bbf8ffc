package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_PAIRING_CANCEL: end an ask (status 3 by the user, 1 timed out). */
@Keep
class PairingCancelRequest(val ask_no: String, val status: Int)
