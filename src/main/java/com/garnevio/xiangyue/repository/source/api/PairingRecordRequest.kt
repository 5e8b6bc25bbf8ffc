package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** XIANGYUE_PAIRING_RECORD: poll an open ask. */
@Keep
class PairingRecordRequest(val uid: Long, val ask_no: String)
