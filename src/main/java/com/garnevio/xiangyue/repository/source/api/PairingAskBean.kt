package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The open ask of a random match; tip is shown when the ask is refused (40006). */
@Keep
class PairingAskBean(val ask_no: String = "", val tip: String? = null)
