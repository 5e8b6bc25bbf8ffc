package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

/** The Alipay fields of an order: the pay URI. */
@Keep
class AlipayFieldModel(val uri: String? = null) : Serializable
