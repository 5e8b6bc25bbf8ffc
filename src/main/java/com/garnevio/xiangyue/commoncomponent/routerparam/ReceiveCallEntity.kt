/*
 * Groups a peer profile, a CallInfoEntity, a recommendation card and a flag for showing that card.
 * Gson maps them from JSON, and the class is Serializable for passing between components.
 */
package com.garnevio.xiangyue.commoncomponent.routerparam

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import java.io.Serializable

@Keep
class ReceiveCallEntity(
    @field:SerializedName("peer_info")
    val peerInfo: GSProfile,

    @field:SerializedName("call_info")
    val callInfo: CallInfoEntity,

    @field:SerializedName("recommend_card")
    val recommendCard: RecommendCardEntity,

    //是否展示推荐使用，(true显示，false不显示)
    val show_recommend_card: Boolean
) :
    Serializable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
