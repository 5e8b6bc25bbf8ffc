/*
 * Gson model of one activity icon: JSON "info" and capital "Key" fill its two fields.
 */
package app.network.api

import com.google.gson.annotations.SerializedName
import com.garnevio.xiangyue.repository.source.api.Info

data class ActivityIconItem(

    @SerializedName(value = "info")
    val info: Info,

    @SerializedName(value = "Key")
    val key: String
) {
    /**
     * Logs show the name GetActivityIconsResultItem, not this class's name.
     */
    override fun toString(): String {
        return "GetActivityIconsResultItem(info=$info, key=$key)"
    }
}
