/*
 * Retrofit suspend endpoints for sending gifts and reading gift walls. Both send calls post the
 * same GSGiftAPIModel.GSGift body and return a non-null ApiResponse. The two wall calls are GET
 * queries keyed by peer_uid, and their nullable results must be checked before the body is read.
 */
package app.network.api

import app.api.ApiResponse
import app.network.model.BaseResponse
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftApi {

    // Gift Operations
    @POST(value = "XIANGYUE_SEND_GIFT_BUZ_SEND")
    suspend fun sendGift(@Body body: GSGiftAPIModel.GSGift): ApiResponse<BaseResponse>

    /**
     * Takes the same body as sendGift and calls a different server operation, so one GSGift value
     * can feed either call.
     */
    @POST(value = "ACTIVITY_GIFT_SEND")
    suspend fun sendActivityGift(@Body body: GSGiftAPIModel.GSGift): ApiResponse<BaseResponse>

    // Gift Wall
    @GET(value = "ACTIVITY_GIFT_WALL_V2")
    suspend fun checkGiftWall(
        @Query(value = "gift_wall_ids") giftWallIds: String,
        @Query(value = "call_id") callId: String,
        @Query(value = "peer_uid") peerUid: Long
    ): ApiResponse<GSGiftAPIModel.GiftWallCheckResponse>?

    @GET(value = "GIFT_WALL_LIST")
    suspend fun getGiftWallList(
        @Query(value = "buz_type") buzType: Int,
        @Query(value = "peer_uid") peerUid: Long
    ): ApiResponse<GSGiftAPIModel.WallResponse>?
}
