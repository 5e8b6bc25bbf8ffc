package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.im.base.ConversationListBean
import im.message.model.TargetMessage
import im.sdk.ImSdk
import app.network.api.WalletApi
import app.network.api.XiangyueApi
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.repository.source.api.AdvanceStateRequestData
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * View model of the 1-1 chat page: the peer, the first-screen messages, the messages still sending,
 * the NetEase token and the server calls of the chat (the split-out *Result files are its requests).
 */
class ImChatModel : GSBaseViewModel() {

    lateinit var conversation: ChatComeParams

    val xiangyueApi: XiangyueApi by KoinJavaComponent.inject(GSUserApi::class.java)

    private val walletService: WalletApi by KoinJavaComponent.inject(FinanceApi::class.java)

    /** Messages still sending, by sequence id. */
    val pendingMessages: HashMap<Long, ConversationListBean> = HashMap()

    /** The first screen of messages as rows, and whether more are left. */
    val messageList = MutableLiveData<Pair<List<Any?>, Boolean>>()

    val readyState = MutableLiveData<Boolean>()

    val latestMessage = MutableLiveData<ConversationListBean>()

    /** The peer's cost-protect state; asked again (at most 3 times) after a failure. */
    val advanceState = MutableLiveData<AdvanceStateRequestData?>()

    /** Set once the block request for the peer succeeded. */
    val blockState = MutableLiveData<Boolean>()

    var retryCount = 0

    var ydToken = ""

    fun xiangyueApi(): XiangyueApi = xiangyueApi

    fun walletApi(): WalletApi = walletService

    fun getWalletApi(): WalletApi = walletService

    fun getUserApi(): XiangyueApi = xiangyueApi

    fun setToken(token: String?) {
        ydToken = token ?: ""
    }

    fun updateToken(token: String?) = setToken(token)

    fun advanceStateRequest(peerUid: Long) {
        viewModelScope.launch(RetryExceptionHandler(CoroutineExceptionHandler.Key, this, peerUid)) {
            val result = withContext(Dispatchers.IO) { requestAdvanceState(peerUid) }
            if (result?.dm_error == 0) {
                retryCount = 0
                advanceState.value = result.data
            } else {
                RxExecutors.Computation.delay(AdvanceStateRunnable(this@ImChatModel, peerUid), 2, TimeUnit.SECONDS)
            }
        }
    }

    /** Subscribes to the peer's messages: the first screen comes back through ChatModelUpdater. */
    fun loadFirstScreen() {
        val select = TargetMessage()
        select.targetId = conversation.targetId
        select.conversationType = conversation.conversationType
        select.extra = null
        ImSdk.getInstance().subscribeMessages(select, ConversationListBean::class.java, ChatModelUpdater(System.currentTimeMillis(), this))
    }

    fun blockTarget(peerUid: Long) {
        launchRequest({
            val result = withContext(Dispatchers.IO) { blockUserRequest(peerUid) }
            if (result?.dm_error == 0) blockState.value = true
        })
    }
}
