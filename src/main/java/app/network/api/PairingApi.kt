package app.network.api

import app.api.ApiResponse
import app.network.model.BaseResponse
import com.garnevio.xiangyue.repository.source.api.MatchInfo
import com.garnevio.xiangyue.repository.source.api.PairingAnswerBean
import com.garnevio.xiangyue.repository.source.api.PairingAnswerRequest
import com.garnevio.xiangyue.repository.source.api.PairingAskBean
import com.garnevio.xiangyue.repository.source.api.PairingAskRequest
import com.garnevio.xiangyue.repository.source.api.PairingCancelRequest
import com.garnevio.xiangyue.repository.source.api.PairingRecordRequest
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspAnswerCallEntity
import com.garnevio.xiangyue.repository.source.api.SimulationAnswerRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The comment on each method names the server operation it calls. Some "get" calls are POSTs with
 * a body: getPairingRecord sends PairingRecordRequest. getPairingRecord and answerPairing both
 * return PairingAnswerBean, so one model must parse both replies. cancelPairing and
 * replyPairingNotPay return only the base response. Every result is nullable, so callers must
 * check for null before reading the body.
 */
interface PairingApi {

    /**
     * 配对-发起询问
     */
    @POST(value = "XIANGYUE_PAIRING_ASK")
    suspend fun askPairing(@Body params: PairingAskRequest): ApiResponse<PairingAskBean>?

    /**
     * 配对设置
     */
    @GET(value = "PAIRING_SETTING")
    suspend fun getPairingSetting(): ApiResponse<MatchInfo>?

    /**
     * 配对记录
     */
    @POST(value = "XIANGYUE_PAIRING_RECORD")
    suspend fun getPairingRecord(@Body params: PairingRecordRequest): ApiResponse<PairingAnswerBean>?

    /**
     * 配对应答
     */
    @POST(value = "XIANGYUE_PARING_ANSWER")
    suspend fun answerPairing(@Body params: PairingAnswerRequest): ApiResponse<PairingAnswerBean>?

    /**
     * 取消配对
     */
    @POST(value = "XIANGYUE_PAIRING_CANCEL")
    suspend fun cancelPairing(@Body params: PairingCancelRequest): ApiResponse<BaseResponse>?

    /**
     * 动态配对-待付费模拟状态-回复
     */
    @POST(value = "XIANGYUE_PAIRING_NOT_PAY_REPLY")
    suspend fun replyPairingNotPay(@Body params: SimulationAnswerRequest): ApiResponse<BaseResponse>?

    /**
     * 陪聊-开始接听
     */
    @POST(value = "XIANGYUE_MEDIACENTER_CALL_START")
    suspend fun startAnswerCall(@Body params: RqAnswerCallParams): ApiResponse<RspAnswerCallEntity>?

    /** The banners of a position (the recharge page reads them through this API too). */
    @GET("BANNER_LIST")
    suspend fun getBannerListLegacy(@retrofit2.http.Query("position_type") positionType: Int): ApiResponse<com.garnevio.xiangyue.repository.source.api.BannerResult>
}
