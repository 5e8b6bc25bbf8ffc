/*
 * Holds one call's details, mapped from JSON by Gson and Serializable so it can be passed between
 * components. The setters of callId, pullStreamId and pushStreamId first ask the Robust patch
 * hook, and they skip the assignment when a patch handles it.
 */
package com.garnevio.xiangyue.commoncomponent.routerparam

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

@Keep
open class CallInfoEntity : Serializable {

    /**
     * Has no SerializedName, so Gson matches the JSON key "scene". Kotlin code cannot change it
     * from 0.
     */
    val scene = 0


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 通话id
     **/
    @SerializedName("call_id")
    var callId: String = ""
        set(value) {
            // Gson writes backing fields directly, so this hook runs only for assignments made
            // from Kotlin or Java code.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 8183, arrayOf(String::class.java), Void::class.java).isSupported) {
                return
            }
            field = value
        }

    @SerializedName("call_type")
    val callType: String = ""


    /**
     * 拉流地址
     **/
    @SerializedName("pull_addr")
    var pullStreamId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 8184, arrayOf(String::class.java), Void::class.java).isSupported) {
                return
            }
            field = value
        }


    /**
     * 推流地址
     */
    @SerializedName("push_addr")
    var pushStreamId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 8185, arrayOf(String::class.java), Void::class.java).isSupported) {
                return
            }
            field = value
        }


}
