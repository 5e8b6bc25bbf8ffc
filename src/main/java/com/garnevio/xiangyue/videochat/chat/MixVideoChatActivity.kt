package com.garnevio.xiangyue.videochat.chat

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.config2.AppConstants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.util.CommonToast
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.repository.source.api.GSGiftApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import org.koin.android.ext.android.inject
import app.im.base.ConversationListBean
import app.im.sdk.callback.BatchCallback
import app.main.base.gift.panel.GiftItemsView
import app.main.base.gift.panel.model.GiftItem
import com.garnevio.xiangyue.finance.view.ImRechargeDialog
import com.garnevio.xiangyue.imbizcomponent.fragment.GiftPanelDialog
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import im.sdk.ImSdk
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.videochat.R
import com.garnevio.xiangyue.videochat.chat.model.CallerCancelCallNotiEntity
import com.garnevio.xiangyue.videochat.chat.model.RqCancelCallOutParams
import com.garnevio.xiangyue.videochat.chat.model.RqHangupCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqPreCallParams
import com.garnevio.xiangyue.videochat.chat.model.RqPreCallParamsExtra
import com.garnevio.xiangyue.videochat.chat.model.RqRejectCallParams
import com.garnevio.xiangyue.repository.source.api.VideoTaskData
import com.garnevio.xiangyue.videochat.chat.model.OpenOrCloseCameraEntity
import com.garnevio.xiangyue.videochat.chat.model.VideoChatRechargeTipsEntity
import com.garnevio.xiangyue.videochat.chat.widget.VideoTaskView
import com.garnevio.xiangyue.videochat.chat.widget.redpacket.RainPacketViewGroup
import androidx.lifecycle.lifecycleScope
import h.h0.a.l0.chat.ChatStateHolder
import kotlinx.coroutines.launch
import videochat.call.dialog.FirstMinuteRechargeDialog
import videochat.call.dialog.RewardDialog
import videochat.call.dialog.VideoTaskDialog

/**
 * The call screen (/video_chat/video_chat, extra "chat_params"). entranceType 1: an incoming call
 * to answer or refuse; 2: an outgoing call waiting for the peer; 3: a matched call, connected at
 * once. The call's signalling goes through [VideoChatViewModel] / [VideoChatRepository]; a connected
 * call sends heartbeats until it is hung up.
 */
@Route(path = "/video_chat/video_chat")
class MixVideoChatActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "chat_params")
    var videoChatParams: VideoChatParams? = null

    /** Set once the call is hung up or ended, so it is not hung up twice. */
    var isCallEnded = false

    private var answered = false

    /** Set once the call is connected (answered or matched): its end opens the rating page. */
    private var connected = false

    private val videoChatViewModel: VideoChatViewModel by lazy { videoChatViewModel() }

    /** The user API; the call screen's helpers name it videoChatApi, userRepository, getApiService and getXiangyueApi. */
    val userRepository: GSUserApi by inject()
    val videoChatApi: GSUserApi
        get() = userRepository

    fun getApiService(): GSUserApi = userRepository

    fun getXiangyueApi(): GSUserApi = userRepository

    /** The gift API of the gift panel and the gift wall shown in a call. */
    val giftRepository: GSGiftApi by inject()

    /** buz_type of the gift wall asked for in a call. */
    var giftWallType = 0

    fun getGiftApi(): GSGiftApi = giftRepository

    /** The gift panel of the call (the gift button); null until first opened. */
    private var giftDialog: GiftPanelDialog? = null

    /** Gift effects waiting to play, in order; one plays at a time in the SVGA view. */
    private val giftList = arrayListOf<GSGiftAPIModel.ResourceResponse>()

    private var giftPlaying = false

    fun getGiftList(): MutableList<GSGiftAPIModel.ResourceResponse> = giftList

    /** The rows of the gifts sent and received in this call. */
    fun getGiftPanel(): GiftItemsView? = findViewById(R.id.gift_items)

    /** Plays the next waiting gift effect unless one is playing; a gift without an effect is skipped. */
    fun refreshGiftList() {
        if (giftPlaying || giftList.isEmpty()) return
        val url = giftList.removeAt(0).url
        if (url.isNullOrEmpty()) return refreshGiftList()
        giftPlaying = true
        val image = kotlin.jvm.internal.Ref.ObjectRef<SVGAImageView>()
        image.element = findViewById(R.id.svga_gift)
        image.element.visibility = View.VISIBLE
        SVGAParser(this).decodeFromURL(java.net.URL(url), SvgaLoadCallback(image, this))
    }

    /** The gift button: the peer's gift walls, their new gifts and the balance, then the gift panel. */
    private fun showGiftDialog() {
        lifecycleScope.launch {
            val walls = runCatching { queryFirstGiftWallResult(this@MixVideoChatActivity) }.getOrNull()
            val wallData = walls?.data
            if (walls?.isSuccess() != true || wallData == null) return@launch CommonToast.showLong(walls?.error_msg ?: "")
            val ids = kotlin.jvm.internal.Ref.ObjectRef<StringBuilder>()
            ids.element = StringBuilder(wallData.wall_list?.joinToString(",") { it.id.toString() } ?: "")
            val newGifts = runCatching { queryNewGiftResult(this@MixVideoChatActivity, ids) }.getOrNull()?.data
                ?: GSGiftAPIModel.GiftWallCheckResponse()
            val balance = runCatching { financeApi.getRechargeInfo(1) }.getOrNull()?.data?.balance ?: 0
            if (isCallEnded) return@launch
            findViewById<View>(R.id.tv_gift).visibility = View.GONE
            giftDialog = GiftPanelDialog(this@MixVideoChatActivity, wallData, newGifts, balance, GiftSentCallback(this@MixVideoChatActivity), {
                GiftDialogDismissLambda(this@MixVideoChatActivity).invoke()
                ImRechargeDialog(this@MixVideoChatActivity).apply { setPeer_id(videoChatParams?.peerUid ?: 0) }.show()
            }).apply {
                setOnDismissListener { resetCallUi() }
                show()
            }
        }
    }

    private val financeApi: FinanceApi by inject()

    /** Back from the gift panel: the gift button shows again while the call runs. */
    fun resetCallUi() {
        if (connected) findViewById<View>(R.id.tv_gift).visibility = View.VISIBLE
    }

    /** A gift was picked in the call's panel: it is sent to the peer. */
    fun handleGiftsResponse(gift: GSGiftAPIModel.GiftsResponse?, giftwallId: Long, buzType: Int) {
        if (gift == null) return
        lifecycleScope.launch {
            runCatching { sendInterfaceGift(gift, buzType, giftwallId) }.onFailure { CommonToast.showLong(getString(R.string.vc_gift_failed)) }
        }
    }

    /** A gift the peer sent in this call (a gift message of the conversation): its row and its effect. */
    private fun onPeerGift(list: List<ConversationListBean>) {
        for (message in list) {
            val gift = message.content as? GiftContent ?: continue
            if (message.isSender || isCallEnded) continue
            gift.resource?.let { giftList.add(it) }
            refreshGiftList()
            getGiftPanel()?.showItems(arrayListOf(GiftItem(gift.name, isComposite = false, iconUrl = gift.iconUrl, 0)))
        }
    }

    /** The peer's gift messages of this call, taken off the IM SDK with the screen. */
    private val giftListener = BatchCallback<ConversationListBean> { onPeerGift(it) }

    /** The call timer and the screen's other subscriptions; disposed when the screen closes. */
    private val disposables = CompositeDisposable()

    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    fun getCallPresenter(): VideoChatRepository = presenter

    fun isHangupInProgress(): Boolean = isCallEnded

    fun setHangupInProgress(value: Boolean) {
        isCallEnded = value
    }

    /** A matched call's longest length in seconds (the match page stores it from the match setting). */
    fun getMatchTimeoutSeconds(): Int = AppConfig.instance[AppConfig.keys.pairLimitTime, 190]

    /** Keeps the call's start time in step with the timer while the connected call is shown (viewState 3). */
    fun updateTimeProgress(elapsed: Long) {
        videoChatParams?.callingStartTime = System.currentTimeMillis() - elapsed * 1000
    }

    /** The "call ends soon" tip of a counted-down call. */
    fun setTimeTipsVisible(visible: Boolean) {
        findViewById<View>(R.id.tv_time_tips).visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmName("videoChatViewModelOf")
    fun getVideoChatViewModel(): VideoChatViewModel = videoChatViewModel

    /** The call's signalling (hang up, cancel, heartbeat). */
    val presenter: VideoChatRepository
        get() = videoChatViewModel.repository

    override fun getLayoutId(): Int = R.layout.activity_mix_video_chat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the extra ARouter's injector (MixVideoChatActivity$$ARouter$$Autowired) reads
        videoChatParams = intent.getSerializableExtra("chat_params") as VideoChatParams?
        val params = videoChatParams
        if (params == null) {
            finishThisActivity()
            return
        }
        ChatStateHolder.videoChatParams = params
        VideoChatLongGlobalCnnManager.putShowingCallId(params.callId)
        findViewById<TextView>(R.id.tv_peer_nick).text = params.peerNick ?: ""
        findViewById<View>(R.id.tv_answer).setOnClickListener { AnswerCallAction(this).invoke() }
        findViewById<View>(R.id.tv_hang_up).setOnClickListener { hangUp() }
        val repository = videoChatViewModel.repository
        repository.peerAnswerCallLiveData.observe(this) { onConnected() }
        repository.peerRejectCallLiveData.observe(this) { finishCall(0, getString(R.string.vc_peer_refused)) }
        repository.waitingAnswerTimeoutLiveData.observe(this) { finishCall(0, getString(R.string.vc_no_answer)) }
        videoChatViewModel.answerLiveData.observe(this) {
            if (it.status == Status.SUCCESS) onConnected() else if (it.status == Status.ERROR) finishCall(it.code, it.message)
        }
        findViewById<View>(R.id.tv_camera).setOnClickListener { switchCamera() }
        findViewById<View>(R.id.tv_gift).setOnClickListener { showGiftDialog() }
        findViewById<SVGAImageView>(R.id.svga_gift).apply { loops = 1; callback = SvgaFinishCallback(this@MixVideoChatActivity) }
        ImSdk.getInstance().addMessageListener(params.peerUid, 1, ConversationListBean::class.java, giftListener)
        repository.closeCameraLiveData.observe(this) { onPeerCamera(it) }
        // coins run short (xiangyue.pair.c.gt): the in-call recharge dialog; used up (.ve): the call ends
        repository.rechargeTipsLiveData.observe(this) { showRechargeTips(it) }
        repository.goldUseUpLiveData.observe(this) { finishCall(0, getString(R.string.vc_gold_used_up)) }
        when (params.entranceType) {
            1 -> showCallState(R.string.vc_calling_in, true)
            2 -> {
                showCallState(R.string.vc_calling_out, false)
                if (params.callId.isEmpty()) prepareCall(params)
            }
            else -> onConnected()
        }
    }

    private fun showCallState(textRes: Int, canAnswer: Boolean) {
        findViewById<TextView>(R.id.tv_call_state).setText(textRes)
        findViewById<View>(R.id.tv_answer).visibility = if (canAnswer) View.VISIBLE else View.GONE
    }

    fun setAnswered(value: Boolean) {
        answered = value
        if (value) {
            val params = videoChatParams ?: return
            // the answer comes back through the view model (answerLiveData); a refused answer ends the call
            videoChatViewModel.repository.peerAnswerCallLiveData.removeObservers(this)
            hideCallUi()
            clearCallNotification()
            params.callingStartTime = System.currentTimeMillis()
        }
    }

    /** The ringing notification of an incoming call goes once the call is taken or ends, so the next call rings again. */
    private fun clearCallNotification() {
        VideoChatLongGlobalCnnManager.isShowNotification = false
        androidx.core.app.NotificationManagerCompat.from(this).cancel(VideoChatLongGlobalCnnManager.notificationId)
    }

    /** Hides the answer button once the call is taken. */
    fun hideCallUi() {
        findViewById<View>(R.id.tv_answer).visibility = View.GONE
    }

    /** An outgoing call from a page (SGJumpService.jumpToVideoCallPage): asks the server for the call, then waits. */
    private fun prepareCall(params: VideoChatParams) {
        val request = RqPreCallParams(
            uid = ProfilePresenter.getInstance().uid, peer_uid = params.peerUid,
            scene = params.callFrom, extra = RqPreCallParamsExtra(params.callFrom)
        )
        videoChatViewModel.repository.startCall(request).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val call = it.data ?: return@observe
                    params.callId = call.call_id
                    params.pushStreamId = call.push_addr ?: ""
                    params.pullStreamId = call.pull_addr ?: ""
                    VideoChatLongGlobalCnnManager.putShowingCallId(params.callId)
                }
                Status.ERROR -> finishCall(it.code, it.message)
                else -> {}
            }
        }
    }

    private fun onConnected() {
        val params = videoChatParams ?: return
        if (connected) return
        connected = true
        AppConstants.isVideoChatting = true
        params.callingStartTime = System.currentTimeMillis()
        params.viewState = 3
        showCallState(R.string.vc_connected, false)
        findViewById<View>(R.id.tv_time_count).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_camera).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_gift).visibility = View.VISIBLE
        // the call timer: one tick a second (CallTimerObserver); a reward step reached shows its dialog
        Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { showTaskReward(it) }
            .subscribe(CallTimerObserver(kotlin.jvm.internal.Ref.LongRef(), this))
        videoChatViewModel.repository.sendCallHeartBeat(params.callId)
        loadVideoTask()
        loadRedPacketRain(params)
    }

    /** A red-packet rain of this call (RED_PACKET_RAIN_DETAIL): shown over the call; when it ends, what was caught is submitted. */
    private fun loadRedPacketRain(params: VideoChatParams) {
        lifecycleScope.launch {
            val rain = runCatching {
                getApiService().getRedPacketRainDetail(ProfilePresenter.getInstance().uid, params.callId)
            }.getOrNull()?.takeIf { it.isSuccess() }?.data
            if (rain == null || rain.token.isEmpty() || isCallEnded) return@launch
            val group = findViewById<RainPacketViewGroup>(R.id.rain_packet_group)
            group.redPacketRainFinishListener = {
                lifecycleScope.launch { collectRedPacketRain(this@MixVideoChatActivity, group.redPacketState) }
            }
            group.showRain(lifecycleScope, rain)
        }
    }

    /** The call's reward steps (financeVideoRewardResult), shown on the task bar; a tap lists them. */
    private var videoTask: VideoTaskData? = null

    private fun loadVideoTask() {
        lifecycleScope.launch {
            val data = runCatching { financeVideoRewardResult() }.getOrNull()?.takeIf { it.isSuccess() }?.data
            if (data == null || data.reward_config.isEmpty() || isCallEnded) return@launch
            videoTask = data
            val taskView = findViewById<VideoTaskView>(R.id.task_view)
            taskView.setData(data)
            taskView.visibility = View.VISIBLE
            taskView.setOnClickListener { VideoTaskDialog(this@MixVideoChatActivity, data).show() }
        }
    }

    private fun showTaskReward(seconds: Long) {
        val data = videoTask ?: return
        val index = data.reward_config.indexOfFirst { it.left_interval.toLong() == seconds }
        if (index >= 0 && !isFinishing) RewardDialog(this, data, index).show()
    }

    /** Camera on/off: told to the peer through the server; the button then offers the other way. */
    private var cameraOn = true

    private fun switchCamera() {
        val params = videoChatParams ?: return
        val status = if (cameraOn) 0 else 1
        videoChatViewModel.repository.sendOpenOrCloseCamera(params.callId, status, params.peerUid).observe(this) {
            if (it.status == Status.SUCCESS) {
                cameraOn = status == 1
                findViewById<TextView>(R.id.tv_camera).setText(if (cameraOn) R.string.vc_camera_close else R.string.vc_camera_open)
            } else if (it.status == Status.ERROR) {
                CommonToast.showLong(it.message ?: "")
            }
        }
    }

    /** The peer turned its camera off (status 0) or on (xiangyue.call.n.ca). */
    private fun onPeerCamera(entity: OpenOrCloseCameraEntity) {
        if (entity.call_id != videoChatParams?.callId) return
        findViewById<View>(R.id.tv_peer_camera_off).visibility = if (entity.status == 0) View.VISIBLE else View.GONE
    }

    private var rechargeDialog: FirstMinuteRechargeDialog? = null

    private fun showRechargeTips(tips: VideoChatRechargeTipsEntity) {
        val params = videoChatParams ?: return
        if (isCallEnded || rechargeDialog?.isShowing == true) return
        rechargeDialog = FirstMinuteRechargeDialog(this, tips).apply {
            setPeer_id(params.peerUid)
            setCallMessageId(params.callId)
            show()
        }
    }

    /** Hang-up button: refuse an incoming call, cancel an unanswered outgoing one, else hang up. */
    private fun hangUp() {
        val params = videoChatParams ?: return finishThisActivity()
        if (isCallEnded) return
        isCallEnded = true
        val repository = videoChatViewModel.repository
        when {
            params.entranceType == 1 && !answered -> repository.rejectCallIn(RqRejectCallParams(params.callId))
            params.entranceType == 2 && repository.peerAnswerCallLiveData.value == null ->
                repository.cancelCallOut(RqCancelCallOutParams(params.callId))
            else -> repository.hangupCall(RqHangupCallParams(params.callId))
        }
        finishVideoChat()
    }

    /** The server ended the call (heartbeat codes, the peer, the balance): tell why and close. */
    fun finishCall(code: Int, message: String?) {
        isCallEnded = true
        if (!message.isNullOrBlank()) CommonToast.showLong(message)
        finishVideoChat()
    }

    /** A tip pushed on the long link that ends the call (24 the peer stopped it, 25 it ran out). */
    fun showCallTips(type: Int, desc: String, callId: String) {
        if (callId.isNotEmpty() && callId != videoChatParams?.callId) return
        finishCall(type, desc.ifEmpty { getString(R.string.vc_peer_shut_down) })
    }

    /** The caller cancelled an incoming call before it was answered. */
    fun onCallerCancel(entity: CallerCancelCallNotiEntity?) {
        if (!answered) finishCall(0, getString(R.string.vc_caller_cancelled))
    }

    /** Closes the call screen and forgets the call. */
    fun finishVideoChat() {
        disposables.clear()
        val params = videoChatParams
        if (connected && params != null) {
            // a call that was connected ends on the rating page (AppraiseActivity)
            connected = false
            ARouter.getInstance().build("/video_chat/video_appraise")
                .withString("url", params.peerPortrait ?: "")
                .withString("nick", params.peerNick ?: "")
                .withString("call_id", params.callId)
                .navigation(this)
        }
        ChatStateHolder.videoChatParams = null
        AppConstants.isVideoChatting = false
        clearCallNotification()
        // a call ended while it ran in the floating window (a heartbeat code has no push) closes the window too
        stopService(Intent(this, FloatingWindowService::class.java))
        VideoChatLongGlobalCnnManager.putShowingCallId("")
        finishThisActivity()
    }

    /** The presenter learns that the chat finished (FinishThisActivityAction) as the screen closes. */
    override fun finishThisActivity() {
        lifecycleScope.launch { finishThisActivityAction() }
        super.finishThisActivity()
    }

    override fun onDestroy() {
        ImSdk.getInstance().removeMessageListener(giftListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        hangUp()
    }

    override fun onStop() {
        super.onStop()
        // a running call left for another page goes on in the floating window (the window clears the flag when it closes)
        if (connected && !isCallEnded && !isFinishing) {
            AppConstants.resumeFlag = true
            startService(Intent(this, FloatingWindowService::class.java).putExtra("params", videoChatParams))
        }
    }

    override fun onRestart() {
        super.onRestart()
        stopService(Intent(this, FloatingWindowService::class.java))
    }

    companion object {
        fun getXiangyueApi(activity: MixVideoChatActivity): GSUserApi = activity.userRepository

        /** Hangs up a call from a dialog of this screen. */
        fun hangUpCall(activity: MixVideoChatActivity, callId: String, peerId: Long) {
            if (activity.isCallEnded) return
            activity.isCallEnded = true
            activity.videoChatViewModel.repository.hangupCall(RqHangupCallParams(callId))
            activity.finishVideoChat()
        }

        fun findGiftDialog(activity: MixVideoChatActivity): Dialog? = activity.giftDialog

        /** The gift effect ended or could not be read: the view is cleared and the next one plays. */
        fun clearSvga(activity: MixVideoChatActivity) {
            activity.giftPlaying = false
            activity.findViewById<SVGAImageView>(R.id.svga_gift).visibility = View.GONE
            activity.refreshGiftList()
        }
    }
}
