package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The guard goods offered for a peer, and the seconds left of the caller's guard of that peer. */
@Keep
class NorteRoList(val remainder: Int = 0, val list: List<NorteRoItem>? = null)
