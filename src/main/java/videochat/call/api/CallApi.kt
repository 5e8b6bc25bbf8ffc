/*
 * Declares the Retrofit endpoints behind a video call's lifecycle: preparing, cancelling,
 * rejecting, starting and stopping a call, plus the camera toggle, heartbeat, call status lookup
 * and cover-screen reply. Every method is a suspend function, so callers must invoke it from a
 * coroutine. Every result comes back wrapped in ApiResponse. Paths are relative and resolve
 * against the base URL of whichever Retrofit instance creates this interface.
 */
package videochat.call.api

import app.api.ApiResponse
import com.garnevio.xiangyue.videochat.chat.model.CameraMaskEntity
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqCancelCallOutParams
import com.garnevio.xiangyue.videochat.chat.model.RqHangupCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqHeatBeatParams
import com.garnevio.xiangyue.videochat.chat.model.RqOpenOrCloseCameraParams
import com.garnevio.xiangyue.videochat.chat.model.RqPreCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqRejectCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspAnswerCallEntity
import com.garnevio.xiangyue.videochat.chat.model.RspCallUserEntity
import com.garnevio.xiangyue.videochat.chat.model.RspCancelCallOutEntity
import com.garnevio.xiangyue.videochat.chat.model.RspHangupCallEntity
import com.garnevio.xiangyue.videochat.chat.model.RspRejectCallEntity
import com.garnevio.xiangyue.videochat.chat.model.RspUserCallStatus
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CallApi {
//XIANGYUE_MEDIACENTER_CALL_CAMARA_ACTION 暂停打开摄像头
    @POST("XIANGYUE_MEDIACENTER_CALL_CAMARA_ACTION")
    suspend fun openOrCloseCamera(@Body params: RqOpenOrCloseCameraParams): ApiResponse<String>

//XIANGYUE_MEDIACENTER_CALL_PREPARE 发起呼叫准备
    @POST("XIANGYUE_MEDIACENTER_CALL_PREPARE")
    suspend fun prepareCall(@Body params: RqPreCallParams): ApiResponse<RspCallUserEntity>

//XIANGYUE_MEDIACENTER_CALL_CANCEL 呼叫取消
    @POST("XIANGYUE_MEDIACENTER_CALL_CANCEL")
    suspend fun cancelCallOut(@Body params: RqCancelCallOutParams): ApiResponse<RspCancelCallOutEntity>

//XIANGYUE_MEDIACENTER_CALL_REFUSE 呼叫拒绝
    @POST("XIANGYUE_MEDIACENTER_CALL_REFUSE")
    suspend fun rejectCall(@Body params: RqRejectCallParams): ApiResponse<RspRejectCallEntity>

//XIANGYUE_MEDIACENTER_CALL_START 接通通话
    @POST("XIANGYUE_MEDIACENTER_CALL_START")
    suspend fun startCall(@Body params: RqAnswerCallParams): ApiResponse<RspAnswerCallEntity>

//XIANGYUE_MEDIACENTER_CALL_STOP 挂断通话
    @POST("XIANGYUE_MEDIACENTER_CALL_STOP")
    suspend fun hangupCall(@Body params: RqHangupCallParams): ApiResponse<RspHangupCallEntity?>

//XIANGYUE_MEDIACENTER_CALL_HEART 发送心跳
    @POST("XIANGYUE_MEDIACENTER_CALL_HEART")
    suspend fun sendHeartbeat(@Body params: RqHeatBeatParams): ApiResponse<Any>

//XIANGYUE_MEDIACENTER_CALL_PREPARE_V2 发起呼叫准备
    @POST("XIANGYUE_MEDIACENTER_CALL_PREPARE_V2")
    suspend fun prepareCallV2(@Body params: RqPreCallParams): ApiResponse<RspCallUserEntity>

//XIANGYUE_MEDIACENTER_CALL_CALL_INFO
    @GET("XIANGYUE_MEDIACENTER_CALL_CALL_INFO")
    suspend fun getCallInfo(@Query("call_id") callId: String): ApiResponse<RspUserCallStatus>

//XIANGYUE_MEDIACENTER_CALL_COVER_SCREEN_REPLY
    @POST("XIANGYUE_MEDIACENTER_CALL_COVER_SCREEN_REPLY")
    suspend fun coverScreenReply(@Body entity: CameraMaskEntity):ApiResponse<String?>
}
