package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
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
        @SerializedName("call_id") val callId: String = "",
        val aid: Any? = null
    )

    @Keep
    class ResourceResponse(
        var url: String? = null,
        var type: Int = 0,
        var name: String? = null,
        var gift_url_2x: String? = null
    ) : Serializable

    @Keep
    class GiftsResponse(
        var id: Long = 0,
        var aid: Long = 0,
        var name: String? = null,
        var gold: Int = 0,
        var exp: Int = 0,
        var image: String? = null,
        var resource: ResourceResponse? = null,
        /** A gift that needs an activity to unlock. */
        var locked: Boolean = false,
        /** Where a newly unlocked gift goes in its wall's list. */
        var index: Int = 0
    ) : Serializable {
        var isSelected: Boolean = false
    }

    /** One wall (tab) of the gift panel and its gifts. */
    @Keep
    class WallItem(
        var id: Long = 0,
        var buz_type: Int = 0,
        var name: String? = null,
        var code: String? = null,
        var gifts: List<GiftsResponse>? = null
    )

    /** The gifts of one wall newly unlocked for this user and peer. */
    @Keep
    class NewWallGifts(
        var gift_wall_id: Long = 0,
        var gifts: List<GiftsResponse>? = null
    )

    @Keep
    class WallResponse(
        var gift_wall_id: Long = 0,
        var gifts: List<GiftsResponse>? = null,
        var tabs: List<DefaultWallTab>? = null,
        var wall_list: List<WallItem>? = null
    )

    @Keep
    class GiftWallCheckResponse(
        var gift_wall_id: Long = 0,
        var is_show: Int = 0,
        var list: List<NewWallGifts>? = null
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
