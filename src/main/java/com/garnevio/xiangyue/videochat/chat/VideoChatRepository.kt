/*
 * Connects the video-call screens to the call server. Requests go through the injected CallApi,
 * and pushes from the long connection come in through one JsonCallback that sends each one to a
 * matching LiveData field. Most request methods create a fresh MutableLiveData, post
 * Resource.loading, and launch a coroutine in the shared main-thread scope; that coroutine posts
 * success or error. Their CoroutineExceptionHandler turns any thrown exception into an error with
 * code 0. The listener is registered in init and removed in clear, which also cancels the scope,
 * so clear has to be the last call. The companion object lets code outside the class reach the
 * private API, the query flag and the two looping methods.
 */
package com.garnevio.xiangyue.videochat.chat

import androidx.lifecycle.LiveData

import app.activity.stack.ActivityStack
import app.log.IkLog
import app.media.CoroutineUtils
import app.media.IntimacyCache
import q.a.w.util.GsonUtils
import h.h0.a.l0.chat.ChatStateHolder
import app.im.api2.LongConnectManager
import app.im.sdk.callback.JsonCallback
import com.garnevio.xiangyue.commoncomponent.routerparam.ReceiveCallEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.imbizcomponent.entity.ChatMessageItemEntity
import app.upload.bridge.Resource
import videochat.call.api.CallApi
import com.garnevio.xiangyue.videochat.chat.model.CameraMaskEntity
import com.garnevio.xiangyue.videochat.chat.model.OpenOrCloseCameraEntity
import com.garnevio.xiangyue.videochat.chat.model.RqAnswerCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqHeatBeatParams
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

import androidx.lifecycle.MutableLiveData

import im.model.ImMessage
import io.reactivex.disposables.CompositeDisposable
import probe.util.toStringOrJson

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One instance holds one listener registration and one coroutine scope, so several instances get
 * every push several times.
 */
class VideoChatRepository(val api: CallApi) {
    /**
     * Starts true and only goes false through stopQueryCallState. Code outside the class reads it
     * through isNeedQueryCallState.
     */
    private var needQueryCallState = true

    /**
     * Every launch below runs on the main thread unless it suspends. Each result still goes out
     * through postValue, so observers get it on a later main-loop pass.
     */
    private val scope = CoroutineUtils.createScope(Dispatchers.Main.immediate)
    /**
     * Disposed in clear together with the scope.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Each of these push fields is posted only by longCnnListener, for the topic named in its
     * trailing comment. Observers keep the same instance for the life of the repository.
     */
    val peerAnswerCallLiveData = MutableLiveData<ReceiveCallEntity>() //xiangyue.call.n.cst
    val peerRejectCallLiveData = MutableLiveData<Any>() //xiangyue.call.n.cr
    val waitingAnswerTimeoutLiveData = MutableLiveData<Any>() //xiangyue.call.n.ct
    val rechargeTipsLiveData = MutableLiveData<VideoChatRechargeTipsEntity>() //xiangyue.pair.c.gt
    val goldUseUpLiveData = MutableLiveData<Any>() //xiangyue.pair.c.ve
    val closeCameraLiveData = MutableLiveData<OpenOrCloseCameraEntity>() //xiangyue.call.n.ca
    val videoAuditNotPassedLiveData = MutableLiveData<VideoAuditNotPassedEntity>() //xiangyue.pair.c.vnp
    val cameraMaskLiveData = MutableLiveData<CameraMaskEntity>() //xiangyue.call.audit.bs
    val newMessageLiveData = MutableLiveData<ChatMessageItemEntity>() //im.n.new_msg
    /**
     * Carries the peer uid that IntimacyCache.getPeerUid extracts from a guard push, not a parsed
     * entity.
     */
    val guardLiveData = MutableLiveData<Long>() //xiangyue.finance.guard.show

    /**
     * Logs every push body, then dispatches on the topic string tp. Topics not listed here are
     * ignored after logging.
     */
    private val longCnnListener = JsonCallback { tp, bd ->
        IkLog.logError("", toStringOrJson(bd?.toString()))
        when (tp) {
            "xiangyue.call.n.cst" -> {
                // Gson maps the whole body onto ReceiveCallEntity. A null result posts nothing, so
                // observers only ever see a parsed entity.
                val dataBean = GsonUtils.getGson().fromJson(bd.toString(), ReceiveCallEntity::class.java)
                dataBean?.let { peerAnswerCallLiveData.postValue(it) }
            }
            "xiangyue.call.n.cr" -> {
                peerRejectCallLiveData.postValue(1)
            }
            "xiangyue.call.n.ct" -> {
                // reset the stored call parameters
                ChatStateHolder.videoChatParams = VideoChatParams(0, "", "", "", "", 0L, "", "", "")
                // The reset above happens before this post, so an observer reacting to the timeout
                // already finds the blank parameters in ChatStateHolder.
                waitingAnswerTimeoutLiveData.postValue(1)
            }
            "xiangyue.call.n.csa" -> {
                // A missing body or missing call_id falls back to an empty id rather than skipping
                // the tip.
                val callId = bd?.optString("call_id") ?: ""
                // The safe cast below makes this a no-op unless the activity tracked by
                // ActivityStack is a MixVideoChatActivity.
                val videoChatActivity = ActivityStack.getInstance().mixVideoChatActivity
                (videoChatActivity as? MixVideoChatActivity)?.showCallTips(25, "", callId)
            }
            "xiangyue.call.n.csp" -> {
                val callId = bd?.optString("call_id") ?: ""
                val videoChatActivity = ActivityStack.getInstance().mixVideoChatActivity
                (videoChatActivity as? MixVideoChatActivity)?.showCallTips(24, "", callId)
            }
            "xiangyue.call.n.ht" -> {
                // If bd is null, Gson gets a null string and returns null, so nothing is shown.
                val dataBean = GsonUtils.getGson().fromJson(bd?.toString(), VideoChatRechargeDescEntity::class.java)
                dataBean?.let {
                    val videoChatActivity = ActivityStack.getInstance().mixVideoChatActivity
                    (videoChatActivity as? MixVideoChatActivity)?.run {
                        // Both branches use code 25. A null or blank desc is passed as an empty
                        // string, and any other desc is passed through unchanged.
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
                // The uid comes from IntimacyCache using both the topic and the body. That value
                // is posted as is.
                val callUid = IntimacyCache.getPeerUid(tp, bd)
                guardLiveData.postValue(callUid)
            }
            "im.n.new_msg" -> {
                // Only the nested msg object is parsed. A push without it produces no new-message
                // event.
                val msg = bd?.optJSONObject("msg")
                msg?.let {
                    // Built with ImMessage.fromJson instead of Gson, and posted even if the result
                    // is null.
                    val msgBean = ImMessage.fromJson<ChatMessageItemEntity>(it.toString(), ChatMessageItemEntity::class.java)
                    newMessageLiveData.postValue(msgBean)
                }
            }
            "xiangyue.pair.c.gt" -> {
                // Same null-guard pattern as the other Gson topics: only a non-null entity is
                // posted.
                val mode = GsonUtils.getGson().fromJson(bd?.toString(), VideoChatRechargeTipsEntity::class.java)
                mode?.let { rechargeTipsLiveData.postValue(it) }
            }
            "xiangyue.pair.c.ve" -> {
                goldUseUpLiveData.postValue(1)
            }
            "xiangyue.call.n.ca" -> {
                // Despite the field name, the parsed OpenOrCloseCameraEntity is posted for every
                // camera push, whatever state it holds.
                val openOrCloseCamera = GsonUtils.getGson().fromJson(bd.toString(), OpenOrCloseCameraEntity::class.java)
                openOrCloseCamera?.let {
                    closeCameraLiveData.postValue(it)
                }
            }
            "xiangyue.pair.c.vnp" -> {
                val videoAuditNotPassedEntity = GsonUtils.getGson().fromJson(bd.toString(), VideoAuditNotPassedEntity::class.java)
                videoAuditNotPassedEntity?.let {
                    videoAuditNotPassedLiveData.postValue(it)
                }
            }
            "xiangyue.call.audit.bs" -> {
                val mode = GsonUtils.getGson().fromJson(bd.toString(), CameraMaskEntity::class.java)
                mode?.let { cameraMaskLiveData.postValue(it) }
            }
        }
    }

    init {
        // Registering here means pushes flow as soon as the repository is built. Pushes keep
        // flowing until clear removes this exact callback instance.
        LongConnectManager.getInstance().addListener(longCnnListener)
    }

    /**
     * delay defaults to 0, so sendCallHeartBeat starts at once. RetryHeartBeatHandler gets this
     * repository and the call id, so a failed beat can be restarted for the same call.
     */
    private fun callHeartBeat(call_id: String, delay: Long = 0) {
        // the heartbeat's body, with its finish codes and the next beat, is callHeartBeatSuspend
        scope.launch(RetryHeartBeatHandler(this, call_id)) {
            callHeartBeatSuspend(delay, call_id, this@VideoChatRepository)
        }
    }

    /**
     * Polls getCallInfo and writes every result into the caller's LiveData. Polling repeats while
     * call_status is 1, and also after any exception. An unsuccessful response stops it.
     */
    private fun fetchUserCallState(
        call_id: String, stateLiveData: MutableLiveData<Resource<RspUserCallStatus>>,
        delay: Long = 0
    ) {
        // On an exception this handler starts a new coroutine that waits 3000 ms and then calls
        // again with delay 3000. The next request therefore goes out about 6000 ms after the
        // failure.
        scope.launch(CoroutineExceptionHandler { _, _ ->
            scope.launch {
                delay(3000)
                fetchUserCallState(call_id, stateLiveData, 3000)
            }
        }) {
            // The first call from queryCallState passes 0. Every repeat passes 3000.
            delay(delay)
            val response = api.getCallInfo(call_id)
            if (response.isSuccess()) {
                // A successful response with null data throws here. The handler above turns that
                // into another poll, not an error.
                stateLiveData.postValue(Resource.success(response.data!!))
                val rspUserCallStatus = response.data
                // Example: call_status 1 waits 3000 ms here, then the recursive call waits its own
                // 3000 ms, so the next request comes about 6 s later. Any other status ends the
                // loop.
                if (rspUserCallStatus != null && rspUserCallStatus.call_status == 1) {
                    delay(3000)
                    fetchUserCallState(call_id, stateLiveData, 3000)
                }
            } else {
                // A server error ends polling. The LiveData keeps this error as its last value.
                stateLiveData.postValue(
                    Resource.error(
                        response.dm_error,
                        response.error_msg,
                        null
                    )
                )
            }
        }
    }

    /**
     * Loading is posted before polling starts, so observers see loading first. The same LiveData
     * then receives every poll result.
     */
    fun queryCallState(callId: String): LiveData<Resource<RspUserCallStatus>> {
        val mutableLiveData = MutableLiveData<Resource<RspUserCallStatus>>()
        mutableLiveData.postValue(Resource.loading(null))
        fetchUserCallState(callId, mutableLiveData)
        return mutableLiveData
    }

    /**
     * Unlike most request methods, no loading state is posted. The first value observers see is
     * the final result.
     */
    fun rejectCallIn(rejectCallParams: RqRejectCallParams): LiveData<Resource<RspRejectCallEntity>> {
        val mutableLiveData = MutableLiveData<Resource<RspRejectCallEntity>>()
        // Null data on a successful response throws at the !! below. This handler then reports it
        // as an error with code 0 and the exception message.
        scope.launch(CoroutineExceptionHandler { _, err ->
            mutableLiveData.postValue(Resource.error(0, err.message, null))
        }) {
            val rejectCallEntityResponse = api.rejectCall(rejectCallParams)
            if (rejectCallEntityResponse.isSuccess()) {
                mutableLiveData.postValue(Resource.success(rejectCallEntityResponse.data!!))
            } else {
                mutableLiveData.postValue(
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


    /**
     * Public entry point for the heartbeat, always starting without delay.
     */
    fun sendCallHeartBeat(callId: String) {
        callHeartBeat(callId)
    }

    /**
     * status and peerId go into RqOpenOrCloseCameraParams unchanged. Null data on success is
     * posted as an empty string rather than treated as an error.
     */
    fun sendOpenOrCloseCamera(callId: String, status: Int, peerId: Long): LiveData<Resource<String>> {
        val openOrCloseCameraParams = RqOpenOrCloseCameraParams(callId, status, peerId)
        val openOrCloseCamera = MutableLiveData<Resource<String>>()
        openOrCloseCamera.postValue(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            openOrCloseCamera.postValue(Resource.error(0, err.message, null))
        }) {
            val response = api.openOrCloseCamera(openOrCloseCameraParams)
            if (response.isSuccess()) {
                openOrCloseCamera.postValue(Resource.success(response.data ?: ""))
            } else {
                openOrCloseCamera.postValue(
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

    /**
     * Uses api.prepareCall. startCallNoCheck is identical except that it calls prepareCallV2.
     */
    fun startCall(preCallParams: RqPreCallParams): LiveData<Resource<RspCallUserEntity>> {
        val preCall = MutableLiveData<Resource<RspCallUserEntity>>()
        preCall.postValue(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            preCall.postValue(Resource.error(0, err.message, null))
        }) {
            val response = api.prepareCall(preCallParams)
            if (response.isSuccess()) {
                val rspCallUserEntity = response.data
                if (rspCallUserEntity != null) {
                    preCall.postValue(Resource.success(rspCallUserEntity))
                } else {
                    // A successful response with no entity is reported through
                    // Resource.errorMessage, so observers never receive a success with null data.
                    preCall.postValue(Resource.errorMessage("", null))
                }
            } else {
                preCall.postValue(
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

    /**
     * Same flow and error mapping as startCall, with prepareCallV2 as the endpoint.
     */
    fun startCallNoCheck(preCallParams: RqPreCallParams): LiveData<Resource<RspCallUserEntity>> {
        val preCall = MutableLiveData<Resource<RspCallUserEntity>>()
        preCall.postValue(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            preCall.postValue(Resource.error(0, err.message, null))
        }) {
            val response = api.prepareCallV2(preCallParams)
            if (response.isSuccess()) {
                val rspCallUserEntity = response.data
                if (rspCallUserEntity != null) {
                    preCall.postValue(Resource.success(rspCallUserEntity))
                } else {
                    preCall.postValue(Resource.errorMessage("", null))
                }
            } else {
                preCall.postValue(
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


    /**
     * Only clears the flag reported by isNeedQueryCallState. Coroutines already launched are not
     * cancelled here.
     */
    fun stopQueryCallState() {
        needQueryCallState = false
    }

    /** The call screen closed: no more call-state queries. */
    fun onChatFinished() = stopQueryCallState()

    /**
     * Sends the answer through api.startCall. Like rejectCallIn, it posts no loading state, and
     * null data on success becomes a code-0 error through the handler.
     */
    fun answerCallIn(answerCallParams: RqAnswerCallParams): LiveData<Resource<RspAnswerCallEntity>> {
        val mutableLiveData = MutableLiveData<Resource<RspAnswerCallEntity>>()
        scope.launch(CoroutineExceptionHandler { _, err ->
            mutableLiveData.postValue(Resource.error(0, err.message, null))
        }) {
            val answerCallEntityResponse = api.startCall(answerCallParams)
            if (answerCallEntityResponse.isSuccess()) {
                mutableLiveData.postValue(Resource.success(answerCallEntityResponse.data!!))
            } else {
                mutableLiveData.postValue(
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


    /**
     * The optional values default to 0 or an empty string when not given. The reply is sent as a
     * CameraMaskEntity, the same type that cameraMask pushes are parsed into.
     */
    fun cameraMaskDealRequest(
        callId: String, opt_type: Int, uid: Long, time: Int? = 0, mask_url: String? = "",
        blurParams: Int? = 0, req_id: String
    ): LiveData<Resource<String>> {
        // callId, uid, opt_type, time, mask_url, blurParams and req_id are copied in from the
        // arguments. The seventh constructor argument is always an empty string.
        val cameraMaskEntity = CameraMaskEntity(callId, uid, opt_type, time, mask_url, blurParams, "", req_id)
        val cameraMaskDealLiveData = MutableLiveData<Resource<String>>()
        cameraMaskDealLiveData.postValue(Resource.loading(null))
        scope.launch(CoroutineExceptionHandler { _, err ->
            cameraMaskDealLiveData.postValue(Resource.error(0, err.message, null))
        }) {
            val response = api.coverScreenReply(cameraMaskEntity)
            if (response.isSuccess()) {
                cameraMaskDealLiveData.postValue(Resource.success(response.data ?: ""))
            } else {
                cameraMaskDealLiveData.postValue(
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

    /**
     * Built with apply, so postValue and the returned LiveData are the same object.
     */
    fun cancelCallOut(cancelCallOutParams: RqCancelCallOutParams): LiveData<Resource<RspCancelCallOutEntity>> =
        MutableLiveData<Resource<RspCancelCallOutEntity>>().apply {
            postValue(Resource.loading(null))
            // This is the same dispatcher the scope already uses, so adding it changes nothing
            // about where the block runs.
            val context = Dispatchers.Main.immediate
            scope.launch(context + CoroutineExceptionHandler { _, err ->
                postValue(Resource.error(0, err.message, null))
            }) {
                val response = api.cancelCallOut(cancelCallOutParams)
                if (response.isSuccess()) {
                    // Null data on success is replaced by a default-constructed
                    // RspCancelCallOutEntity, so observers always get a non-null success value.
                    postValue(Resource.success(response.data ?: RspCancelCallOutEntity()))
                } else {
                    postValue(Resource.error(response.dm_error, response.error_msg, null))
                }
            }
        }

    /**
     * Same pattern as cancelCallOut. Null data becomes a default RspHangupCallEntity.
     */
    fun hangupCall(hangupCallParams: RqHangupCallParams): LiveData<Resource<RspHangupCallEntity>> =
        MutableLiveData<Resource<RspHangupCallEntity>>().apply {
            postValue(Resource.loading(null))
            scope.launch(CoroutineExceptionHandler { _, err ->
                postValue(Resource.error(0, err.message, null))
            }) {
                val response = api.hangupCall(hangupCallParams)
                if (response.isSuccess()) {
                    postValue(Resource.success(response.data ?: RspHangupCallEntity()))
                } else {
                    postValue(Resource.error(response.dm_error, response.error_msg, null))
                }
            }
        }

    /**
     * After this, the scope is cancelled. Any later request method returns a LiveData whose
     * coroutine does not run, so a new repository is needed for another call.
     */
    fun clear() {
        // Cancelling first stops the polling and heartbeat loops, which would otherwise keep
        // relaunching themselves in this scope.
        scope.cancel()
        LongConnectManager.getInstance().removeListener(longCnnListener)
        compositeDisposable.dispose()
    }

    /**
     * These accessors let code outside the class reach the private api, the query flag,
     * callHeartBeat and fetchUserCallState.
     */
    companion object {
        fun getApi(repository: VideoChatRepository): CallApi = repository.api

        fun isNeedQueryCallState(repository: VideoChatRepository): Boolean = repository.needQueryCallState

        /**
         * A null callId does nothing, so no heartbeat is scheduled without a call id.
         */
        fun heartBeatAccess(repository: VideoChatRepository, callId: String?, delay: Long) {
            callId?.let { repository.callHeartBeat(it, delay) }
        }

        /**
         * A null callId does nothing. Otherwise the poll loop restarts after delay ms and writes
         * into the given LiveData.
         */
        fun userCallStateAccess(
            repository: VideoChatRepository, callId: String?,
            liveData: MutableLiveData<Resource<RspUserCallStatus>>, delay: Long
        ) {
            callId?.let { repository.fetchUserCallState(it, liveData, delay) }
        }
    }
}
