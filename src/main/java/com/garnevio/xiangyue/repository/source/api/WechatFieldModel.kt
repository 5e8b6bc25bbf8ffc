package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

/** The WeChat pay fields of an order. */
@Keep
class WechatFieldModel(
    val appid: String? = null,
    val noncestr: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val sign: String? = null,
    val timestamp: String? = null,
    @com.google.gson.annotations.SerializedName("package")
    val packageValue: String? = null
) : Serializable
