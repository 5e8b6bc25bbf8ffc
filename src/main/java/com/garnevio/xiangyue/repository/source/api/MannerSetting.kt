/*
 * Holds a list of manner strings and the default one, each read from its own JSON key through
 * Gson.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MannerSetting(
        @SerializedName("manners")
        val manners: List<String>,
        @SerializedName("default_manner")
        val default_manner: String
)
