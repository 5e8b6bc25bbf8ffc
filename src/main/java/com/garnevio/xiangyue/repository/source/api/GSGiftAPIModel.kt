package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

/** The gift API's bodies: the gift sent, the gifts and walls listed, the wall check. */
class GSGiftAPIModel {

    @Keep
    class GSGift(
        val gift_id: Long,
        val uid: Long,
        val peer_uid: Long,
        val num: Long,
        val buz_type: Int,
        val msg_id: String,
        val extra: String,
        val gift_wall_id: Any?,
        val call_id: String = "",
        val aid: Any? = null
    )

    @Keep
    class ResourceResponse(
        var url: String? = null,
        var type: Int = 0
    ) : Serializable

    @Keep
    class GiftsResponse(
        var id: Long = 0,
        var aid: Long = 0,
        var name: String? = null,
        var gold: Int = 0,
        var exp: Int = 0,
        var image: String? = null,
        var resource: ResourceResponse? = null
    ) : Serializable {
        var isSelected: Boolean = false
    }

    @Keep
    class WallResponse(
        var gift_wall_id: Long = 0,
        var gifts: List<GiftsResponse>? = null,
        var tabs: List<DefaultWallTab>? = null
    )

    @Keep
    class GiftWallCheckResponse(
        var gift_wall_id: Long = 0,
        var is_show: Int = 0
    )

    @Keep
    class DefaultWallTab {
        var id: Long = 0
        var buz_type: Int = 0
        var name: String? = null
        var code: String? = null
        var isSelected: Boolean = false
    }
}
