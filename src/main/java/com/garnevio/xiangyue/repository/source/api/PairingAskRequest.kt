package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_PAIRING_ASK: start a random match (type 2 = video) for a user. */
@Keep
class PairingAskRequest(val type: Int, val uid: Long)
