/*
 * The uid, signal_type and to_uid fields are untyped and all default to null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class SimulationAnswerRequest(
    val uid: Any? = null,
    val signal_type: Any? = null,
    val to_uid: Any? = null
)
