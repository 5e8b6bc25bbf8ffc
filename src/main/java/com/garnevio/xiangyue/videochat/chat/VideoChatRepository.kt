package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.LiveData

import app.activity.stack.ActivityStack
import app.log.IkLog
import app.media.CoroutineUtils
import app.media.IntimacyCache
import q.a.w.util.GsonUtils
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.connection.LongConnectManager
import com.garnevio.xiangyue.commoncomponent.routerparam.ReceiveCallEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.imbizcomponent.entity.ChatMessageItemEntity
import app.upload.bridge.Resource
import com.garnevio.xiangyue.videochat.chat.api.VideoChatApi
import com.garnevio.xiangyue.videochat.chat.model.CameraMaskEntity
import com.garnevio.xiangyue.videochat.chat.model.OpenOrCloseCameraEntity
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqCallHeartBeatParam
import com.garnevio.xiangyue.videochat.chat.model.RqCancelCallOutParams
import com.garnevio.xiangyue.videochat.chat.model.RqHangupCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqOpenOrCloseCameraParams
import com.garnevio.xiangyue.videochat.chat.model.RqPreCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqRejectCallParams
import com.garnevio.xiangyue.videochat.chat.model.RspAnswerCallEntity
import com.garnevio.xiangyue.videochat.chat.model.RspCallUserEntity
import com.garnevio.xiangyue.videochat.chat.model.RspCancelCallOutEntity
import com.garnevio.xiangyue.videochat.chat.model.RspHangupCallEntity
import com.garnevio.xiangyue.videochat.chat.model.RspRejectCallEntity
import com.garnevio.xiangyue.videochat.chat.model.RspUserCallStatus
import com.garnevio.xiangyue.videochat.chat.model.VideoAuditNotPassedEntity
import com.garnevio.xiangyue.videochat.chat.model.VideoChatRechargeDescEntity
import com.garnevio.xiangyue.videochat.chat.model.VideoChatRechargeTipsEntity

import f.t.x

import im.model.Message2
import io.reactivex.disposables.CompositeDisposable
import probe.util.ProbeUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoChatRepository(private val api: VideoChatApi) {
    private var needQueryCallState = true

    private val scope = CoroutineUtils.createScope(Dispatchers.Main.immediate)
    private val compositeDisposable = CompositeDisposable()
    val peerAnswerCallLiveData = x<ReceiveCallEntity>() //xiangyue.call.n.cst
    val peerRejectCallLiveData = x<Any>() //xiangyue.call.n.cr
    val waitingAnswerTimeoutLiveData = x<Any>() //xiangyue.call.n.ct
    val rechargeTipsLiveData = x<VideoChatRechargeTipsEntity>() //xiangyue.pair.c.gt
    val goldUseUpLiveData = x<Any>() //xiangyue.pair.c.ve
    val closeCameraLiveData = x<OpenOrCloseCameraEntity>() //xiangyue.call.n.ca
    val videoAuditNotPassedLiveData = x<VideoAuditNotPassedEntity>() //xiangyue.pair.c.vnp
    val cameraMaskLiveData = x<CameraMaskEntity>() //xiangyue.call.audit.bs
    val newMessageLiveData = x<ChatMessageItemEntity>() //im.n.new_msg
    val guardLiveData = x<Long>() //xiangyue.finance.guard.show

    private val longCnnListener = LongConnectManager.ImLongConnectionListener { tp, bd ->
        IkLog.logError("", ProbeUtils.jsonToString(bd) ?: "")
        when (tp) {
            "xiangyue.call.n.cst" -> {
                val dataBean = GsonUtils.getGson().fromJson(bd.toString(), ReceiveCallEntity::class.java)
                dataBean?.let { peerAnswerCallLiveData.m(it) }
            }
            "xiangyue.call.n.cr" -> {
                peerRejectCallLiveData.m(1)
            }
            "xiangyue.call.n.ct" -> {
                // reset the stored call parameters
                ChatStateHolder.setVideoChatParams(VideoChatParams(0, "", "", "", "", 0L, "", "", ""))
                waitingAnswerTimeoutLiveData.m(1)
            }
            "" -> {
                val callId = bd?.optString("call_id") ?: ""
                val videoChatActivity = ActivityStack.getInstance().mixVideoChatActivity
                (videoChatActivity as? MixVideoChatActivity)?.showCallTips(25, "", callId)
            }
            "xiangyue.call.n.csp" -> {
                val callId = bd?.optString("call_id") ?: ""
                val videoChatActivity = ActivityStack.getInstance().mixVideoChatActivity
                (videoChatActivity as? MixVideoChatActivity)?.showCallTips(24, "", callId)
            }
            "xiangyue.call.n.ht" -> {
                val dataBean = GsonUtils.getGson().fromJson(bd?.toString(), VideoChatRechargeDescEntity::class.java)
                dataBean?.let {
                    val videoChatActivity = ActivityStack.getInstance().mixVideoChatActivity
                    (videoChatActivity as? MixVideoChatActivity)?.run {
                        if (it.desc.isNullOrBlank()) {
                            showCallTips(25, "", it.callId)
                        } else {
                            showCallTips(25, it.desc, it.callId)
                        }
                    }
                }
            }
            "xiangyue.finance.guard.show" -> {
                IkLog.logError("KK", "")
                val callUid = IntimacyCache.getPeerUid(tp, bd)
                guardLiveData.m(callUid)
            }
            "im.n.new_msg" -> {
                val msg = bd?.optJSONObject("msg")
                msg?.let {
                    val msgBean = Message2.fromJson<ChatMessageItemEntity>(it.toString(), ChatMessageItemEntity::class.java)
                    newMessageLiveData.m(msgBean)
                }
            }
            "xiangyue.pair.c.gt" -> {
                val mode = GsonUtils.getGson().fromJson(bd?.toString(), VideoChatRechargeTipsEntity::class.java)
                mode?.let { rechargeTipsLiveData.m(it) }
            }
            "xiangyue.pair.c.ve" -> {
                goldUseUpLiveData.m(1)
            }
            "xiangyue.call.n.ca" -> {
                val openOrCloseCamera = GsonUtils.getGson().fromJson(bd.toString(), OpenOrCloseCameraEntity::class.java)
                openOrCloseCamera?.let {
                    closeCameraLiveData.m(it)
                }
            }
            "xiangyue.pair.c.vnp" -> {
                val videoAuditNotPassedEntity = GsonUtils.getGson().fromJson(bd.toString(), VideoAuditNotPassedEntity::class.java)
                videoAuditNotPassedEntity?.let {
                    videoAuditNotPassedLiveData.m(it)
                }
            }
            "xiangyue.call.audit.bs" -> {
                val mode = GsonUtils.getGson().fromJson(bd.toString(), CameraMaskEntity::class.java)
                mode?.let { cameraMaskLiveData.m(it) }
            }
        }
    }

    init {
        LongConnectManager.getInstance().registerListener(longCnnListener)
    }

    private fun callHeartBeat(call_id: String, delay: Long = 0) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            scope.launch {
                delay(5000)
                callHeartBeat(call_id, 3000)
            }
        }) {
            delay(delay)
            val response = api.eventHeartBeat(RqCallHeartBeatParam(call_id))
            if (response.isSuccess()
                && response.data != null
                && needQueryCallState
            ) {
                delay(5000)
                fetchUserCallState(call_id, x(), 3000)
            }
        }
    }

    private fun fetchUserCallState(
        call_id: String, stateLiveData: x<Resource<RspUserCallStatus>>,
        delay: Long = 0
    ) {
        scope.launch(CoroutineExceptionHandler { _, _ ->
            scope.launch {
                delay(3000)
                fetchUserCallState(call_id, stateLiveData, 3000)
            }
        }) {
            delay(delay)
            val response = api.getUserCallStatus(call_id)
            if (response.isSuccess()) {
                stateLiveData.p(Resource.success(response.data!!))
                val rspUserCallStatus = response.data
                if (rspUserCallStatus != null && rspUserCallStatus.call_status == 1) {
                    delay(3000)
                    fetchUserCallState(call_id, stateLiveData, 3000)
                }
            } else {
                stateLiveData.p(
                    Resource.error(
                        response.dm_error,
                        response.error_msg,
                        null
                    )
                )
            }
        }
    }

    fun queryCallState(callId: String): LiveData<Resource<RspUserCallStatus>> {
        val mutableLiveData = x<Resource<RspUserCallStatus>>()
        mutableLiveData.p(Resource.loading(null))
        fetchUserCallState(callId, mutableLiveData)
        return mutableLiveData
    }

    fun rejectCallIn(rejectCallParams: RqRejectCallParams): LiveData<Resource<RspRejectCallEntity>> {
        val mutableLiveData = x<Resource<RspRejectCallEntity>>()
        scope.launch(CoroutineExceptionHandler { _, err ->
            mutableLiveData.p(Resource.error(0, err.message, null))
        }) {
            val rejectCallEntityResponse = api.rejectCallIn(rejectCallParams)
            if (rejectCallEntityResponse.isSuccess()) {
                mutableLiveData.p(Resource.success(rejectCallEntityResponse.data!!))
            } else {
                mutableLiveData.p(
                    Resource.error(
                        rejectCallEntityResponse.dm_error,
                        rejectCallEntityResponse.error_msg,
                        null
                    )
                )
            }
        }
        return mutableLiveData
    }


    fun sendCallHeartBeat(callId: String) {
        callHeartBeat(callId)
    }

    fun sendOpenOrCloseCamera(callId: String, status: Int, peerId: Long): LiveData<Resource<String>> {
        val openOrCloseCameraParams = RqOpenOrCloseCameraParams(callId, status, peerId)
        val openOrCloseCamera = x<Resource<String>>()
        openOrCloseCamera.p(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            openOrCloseCamera.p(Resource.error(0, err.message, null))
        }) {
            val response = api.openOrCloseCamera(openOrCloseCameraParams)
            if (response.isSuccess()) {
                openOrCloseCamera.p(Resource.success(response.data ?: ""))
            } else {
                openOrCloseCamera.p(
                    Resource.error(
                        response.dm_error,
                        response.error_msg,
                        null
                    )
                )
            }
        }
        return openOrCloseCamera

    }

    fun startCall(preCallParams: RqPreCallParams): LiveData<Resource<RspCallUserEntity>> {
        val preCall = x<Resource<RspCallUserEntity>>()
        preCall.m(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            preCall.p(Resource.error(0, err.message, null))
        }) {
            val response = api.prepareCall(preCallParams)
            if (response.isSuccess()) {
                val rspCallUserEntity = response.data
                if (rspCallUserEntity != null) {
                    preCall.p(Resource.success(rspCallUserEntity))
                } else {
                    preCall.p(Resource.errorMessage("", null))
                }
            } else {
                preCall.p(
                    Resource.error(
                        response.dm_error,
                        response.error_msg,
                        null
                    )
                )
            }
        }
        return preCall
    }

    fun startCallNoCheck(preCallParams: RqPreCallParams): LiveData<Resource<RspCallUserEntity>> {
        val preCall = x<Resource<RspCallUserEntity>>()
        preCall.m(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            preCall.p(Resource.error(0, err.message, null))
        }) {
            val response = api.prepareCallV2(preCallParams)
            if (response.isSuccess()) {
                val rspCallUserEntity = response.data
                if (rspCallUserEntity != null) {
                    preCall.p(Resource.success(rspCallUserEntity))
                } else {
                    preCall.p(Resource.errorMessage("", null))
                }
            } else {
                preCall.p(
                    Resource.error(
                        response.dm_error,
                        response.error_msg,
                        null
                    )
                )
            }
        }
        return preCall
    }


    fun stopQueryCallState() {
        needQueryCallState = false
    }

    fun answerCallIn(answerCallParams: RqAnswerCallParams): LiveData<Resource<RspAnswerCallEntity>> {
        val mutableLiveData = x<Resource<RspAnswerCallEntity>>()
        scope.launch(CoroutineExceptionHandler { _, err ->
            mutableLiveData.p(Resource.error(0, err.message, null))
        }) {
            val answerCallEntityResponse = api.answerCallIn(answerCallParams)
            if (answerCallEntityResponse.isSuccess()) {
                mutableLiveData.p(Resource.success(answerCallEntityResponse.data!!))
            } else {
                mutableLiveData.p(
                    Resource.error(
                        answerCallEntityResponse.dm_error,
                        answerCallEntityResponse.error_msg,
                        null
                    )
                )
            }
        }
        return mutableLiveData
    }


    fun cameraMaskDealRequest(
        callId: String, opt_type: Int, uid: Long, time: Int? = 0, mask_url: String? = "",
        blurParams: Int? = 0, req_id: String
    ): LiveData<Resource<String>> {
        val cameraMaskEntity = CameraMaskEntity(callId, uid, opt_type, time, mask_url, blurParams, "", req_id)
        val cameraMaskDealLiveData = x<Resource<String>>()
        cameraMaskDealLiveData.p(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            cameraMaskDealLiveData.p(Resource.error(0, err.message, null))
        }) {
            val response = api.coverScreenReply(cameraMaskEntity)
            if (response.isSuccess()) {
                cameraMaskDealLiveData.p(Resource.success(response.data ?: ""))
            } else {
                cameraMaskDealLiveData.p(
                    Resource.error(
                        response.dm_error,
                        response.error_msg,
                        null
                    )
                )
            }
        }
        return cameraMaskDealLiveData
    }

    fun cancelCallOut(cancelCallOutParams: RqCancelCallOutParams): LiveData<Resource<RspCancelCallOutEntity>> =
        x<Resource<RspCancelCallOutEntity>>().apply {
            p(Resource.loading(null))
            val context = Dispatchers.Main.immediate
            scope.launch(context + CoroutineExceptionHandler { _, err ->
                p(Resource.error(0, err.message, null))
            }) {
                val response = api.cancelCallOut(cancelCallOutParams)
                if (response.isSuccess()) {
                    p(Resource.success(response.data ?: RspCancelCallOutEntity()))
                } else {
                    p(Resource.error(response.dm_error, response.error_msg, null))
                }
            }
        }

    fun hangupCall(hangupCallParams: RqHangupCallParams): LiveData<Resource<RspHangupCallEntity>> =
        x<Resource<RspHangupCallEntity>>().apply {
            p(Resource.loading(null))
            scope.launch(CoroutineExceptionHandler { _, err ->
                p(Resource.error(0, err.message, null))
            }) {
                val response = api.hangupCall(hangupCallParams)
                if (response.isSuccess()) {
                    p(Resource.success(response.data ?: RspHangupCallEntity()))
                } else {
                    p(Resource.error(response.dm_error, response.error_msg, null))
                }
            }
        }

    fun clear() {
        scope.cancel()
        LongConnectManager.getInstance().unRegisterListener(longCnnListener)
        compositeDisposable.dispose()
    }
}
