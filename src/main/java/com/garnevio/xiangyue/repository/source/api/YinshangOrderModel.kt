/*
 * Gson maps the JSON key order_id onto orderId, while detail stays a raw JsonObject tree; both may
 * be null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
class YinshangOrderModel(
    @SerializedName("order_id")
    val orderId:String?, val detail:JsonObject?
)
