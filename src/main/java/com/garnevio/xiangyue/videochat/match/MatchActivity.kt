/*
 * Runs the quick-match screen. On each resume it loads the price, avatars and free-call count from
 * PairViewModel. A tap asks the server for a match, and the returned ask number is saved in
 * AppConfig so a reopened screen resumes waiting. All UI changes go through viewModel.state, whose
 * first value 0, 1 or 2 selects unMatch, matching or mathchSuc and sets NoticeParser.disabled.
 * While waiting, a one-second RxJava ticker polls pairingRecord, and a match can arrive from that
 * poll or as a long-connection push in handleMsg; a match plays an SVGA animation, then opens the
 * video chat and finishes this screen.
 */
package com.garnevio.xiangyue.videochat.match

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.text.Html
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.im.api2.LongConnectManager
import app.im.sdk.callback.JsonCallback
import app.notice.parse.NoticeParser
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.event.bus.EventPoster
import app.time.format.TimeFormatter
import com.garnevio.xiangyue.commoncomponent.track.code.TrackMatch
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.PairingAnswerBean
import com.garnevio.xiangyue.repository.source.api.PairingAskBean
import app.config2.AppConstants
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import app.util.AppConfig
import app.util.CommonToast
import com.garnevio.xiangyue.videochat.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.java.KoinJavaComponent
import app.log.IkLog
import probe.util.toStringOrJson
import java.util.concurrent.TimeUnit

@Route(path = "/matching/home")
class MatchActivity : BaseMvvmActivity<PairViewModel>() {
    /**
     * Read from AppConfig at construction, so an ask left pending by an earlier visit survives; an
     * empty value means no ask is outstanding, and the pair-info observer uses this to decide
     * between resuming polling and showing the idle button.
     */
    private var askNo: String = AppConfig.instance.get(AppConfig.keys.pairNum, "")
    /**
     * Cleared and refilled from every pair-info emission, so it always holds only the latest
     * server list.
     */
    var avatarList = mutableListOf<String>()

    /**
     * Copy of the first value of the last viewModel.state emission; clickBack lets the user leave
     * only while it is 0.
     */
    private var state = 0

    /**
     * Together with pvhY this scales iv_match from 1.0 down to 0.9 and back, giving a 900 ms pulse
     * that repeats forever once started.
     */
    val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 1.0f)
    val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.0f)

    /**
     * Paused in beginMathch, restarted by unMatch and cancelled in onDestroy.
     */
    var scale: ObjectAnimator? = null

    /**
     * True when either the gold price or the minute limit is non-zero; unMatch shows cl_match_info
     * only in that case.
     */
    var isShowMatchInfo = false

    /**
     * Holds the polling ticker. startTime, unMatch and mathchSuc dispose it, so at most one ticker
     * runs.
     */
    var disposable: Disposable? = null

    /**
     * Stays -1 until pair info arrives; unMatch shows icon_match for a negative value and
     * icon_free_match for any other.
     */
    var freeCallNum=-1

    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    override fun getLayoutId(): Int {
        return R.layout.activity_match
    }

    /**
     * Registers the long-connection listener before wiring the clicks. A match tap is refused with
     * a toast while AppConstants.resumeFlag is set.
     */
    override fun initActivity() {
        longConnectRegister()
        scale = ObjectAnimator.ofPropertyValuesHolder(iv_match, pvhX, pvhY)
        scale?.interpolator = LinearInterpolator()
        scale?.duration = 900
        scale?.repeatCount = ValueAnimator.INFINITE
        scale?.start()
        ViewEvents.clicks(iv_match).subscribe {
            if(AppConstants.resumeFlag){
                CommonToast.showLong("正在视频中，无法发起速配")
                return@subscribe
            }
            beginMathch()
        }
        ViewEvents.clicks(iv_back).subscribe {
            clickBack()
        }
        ViewEvents.clicks(tv_cancle).subscribe {
            // With a pending ask, the cancel tap records TrackMatch code 2 and lets
            // pairCancelLiveData reset the screen. Without one, there is nothing to cancel on the
            // server, so the UI goes straight back to state 0.
            if(askNo.isNotEmpty()){
                EventPoster.post(
                    TrackMatch(
                        TimeFormatter.formatNow().orEmpty(),
                        2
                    )
                )
                viewModel.cancelMatch(askNo)
            }else{
                viewModel.state.setValue(Pair(0,null))
            }

        }
    }

    override fun subscribe() {
        // Fires after each onResume fetch. When an ask number was stored earlier, the ticker
        // restarts and the screen goes straight into the waiting state instead of showing the idle
        // button.
        viewModel.pairInfoLiveData.observe(this) { matchInfo ->
            setMatchInfo(matchInfo.gold, matchInfo.pair_minute)
            avatarList.clear()
            avatarList.addAll(matchInfo.avatars)
            freeCallNum = matchInfo.free_call_num
            if (askNo.isNotEmpty()) {
                startTime()
                viewModel.state.setValue(Pair(1, null))
            } else {
                viewModel.state.setValue(Pair(0, null))
            }
        }
        viewModel.pairingAskBeanLiveData.observe(this) { response ->
            if (response != null) {
                // 40007 sends the user to recharge. 40006 shows the tip from the response data.
                // Any other non-zero code but 40026 shows the server message. Success and 40026
                // store the ask number and start polling.
                if (response.dm_error == 40007) {
                    CommonToast.showShort(response.error_msg)
                    goRecharge()
                }else if(response.dm_error == 40006){
                    // The response data is cast to PairingAskBean only here, just to read its
                    // optional tip.
                    val bean = response.data as PairingAskBean?
                    bean?.tip?.let{
                        CommonToast.showShort(it)
                    }
                } else if (response.dm_error != 0 && response.dm_error != 40026) {
                    CommonToast.showShort(response.error_msg)
                } else if (response.isSuccess || response.dm_error == 40026) {
                    val data=response.data as PairingAskBean?
                    data?.let {
                        // Persisting the number lets a later resume, through the pair-info
                        // observer, restart polling for the same ask.
                        askNo = it.ask_no
                        AppConfig.instance.put(AppConfig.keys.pairNum, value = askNo)
                    }
                    startTime()
                }
            }
            // Runs for every emission, null included. A failed ask leaves askNo empty, so state 0
            // re-enables the button that beginMathch disabled.
            if (askNo.isBlank()) {
                viewModel.state.setValue(Pair(0,null))
            }else{
                viewModel.state.setValue(Pair(1, null))
            }
        }
        // Every non-null cancel result returns to state 0; the outcomes differ only in the toast
        // shown.
        viewModel.pairCancelLiveData.observe(this){response->
            if (response != null) {
                if (response.dm_error == 40004) {
                    CommonToast.showShort(response.error_msg)
                    viewModel.state.setValue(Pair(0,null))
                } else if (response.dm_error != 0) {
                    CommonToast.showShort(response.error_msg)
                    viewModel.state.setValue(Pair(0,null))
                } else {
                    CommonToast.showShort("已取消缘分速配")
                    viewModel.state.setValue(Pair(0,null))
                }
            }
        }
        // Notices from NoticeParser are disabled only in state 1. The second value of the pair is
        // read only for state 2, where it carries the call parameters.
        viewModel.state.observe(this){
            state = it.first
            when(it.first){
                0->{
                    NoticeParser.disabled=false
                    unMatch()
                }
                1->{
                    NoticeParser.disabled=true
                    matching()
                }
                2->{
                    NoticeParser.disabled=false
                    mathchSuc(it.second as VideoChatParams?)
                }
            }
        }
        // Poll result. Status 2 builds call parameters and moves to state 2. Statuses 1, 3 and 4
        // toast and reset to idle. Any other status, or null data, leaves the state alone, so the
        // ticker keeps polling.
        viewModel.pairingAnswerBeanLiveData.observe(this){response->
            if (response != null) {
                val bean = response?.data as PairingAnswerBean?
                if(bean!=null) {
                    if (bean?.pairing_status == 2) {
                        // The first argument is 3, the same value handleMsg passes. A missing peer
                        // video becomes an empty string.
                        var param = VideoChatParams(
                            3,
                            bean.call_info.call_id,
                            bean.call_info.push_addr,
                            bean.call_info.pull_addr,
                            bean.peer_info.location,
                            bean.peer_info.uid,
                            bean.peer_info.nick,
                            bean.peer_info.portrait,
                            bean.peer_info.video?:""
                        )
                        viewModel.state.setValue(Pair(2, param))
                    } else if (
                        bean?.pairing_status == 1 ||
                        bean?.pairing_status == 4 ||
                        bean?.pairing_status == 3
                    ) {
                    CommonToast.showLong("缘分正在赶来，请再次发起速配")
                        viewModel.state.setValue(Pair(0,null))
                }
            }
        }
        }
    }


    /**
     * Disables the button and shows the waiting look before sending the request, so repeated taps
     * cannot send a second ask. The state change itself arrives through pairingAskBeanLiveData.
     */
    private fun beginMathch() {
        scale?.pause()
        iv_match.setImageResource(R.drawable.icon_matching)
        tv_cancle.visibility = View.VISIBLE
        cl_match_info.visibility = View.GONE
        iv_match.isClickable = false
        viewModel.startMatch()
    }

    /**
     * The image tag's src is a drawable resource id written as text, and the ImageGetter parses it
     * back to an int to load the drawable. The drawable needs bounds set to its intrinsic size or
     * it would not be drawn.
     */
    private fun setMatchInfo(gold: Int, pairMinute: Int) {
        isShowMatchInfo = gold != 0 || pairMinute != 0
        tv_match_info.text = Html.fromHtml(
            "缘分速配价格：<font color= '#FF4A6C' size = '26px' >$gold</font>" +
                    " <img src='${R.drawable.icon_small_jinbi}'>金币/分钟",
            { source ->
                val drawableId = Integer.parseInt(source)
                val d = resources.getDrawable(drawableId, null)
                d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                d
            },
            null
        )
        tv_match_info2.text = "单次速配最多通话${pairMinute}分钟，超过将自动挂断"
        // Stored in seconds with 10 extra, so 3 minutes gives 3*60+10 = 190. A zero or negative
        // minute count keeps whatever limit was stored before.
        if(pairMinute>0) {
            AppConfig.instance.put(AppConfig.keys.pairLimitTime, value = pairMinute * 60 + 10)
        }
    }

    private fun goRecharge(){
        jumpService.jumpToRechargePage(this, 0L, 8, "", "") { }
    }

    /**
     * Clears askNo in memory and in AppConfig so a later resume does not restart polling. It then
     * stops the ticker, restores the button and pulse, and plays the idle animation.
     */
    private fun unMatch() {
        askNo=""
        AppConfig.instance.put(AppConfig.keys.pairNum, value = "")
        iv_match_suc.visibility = View.GONE
        iv_match_portrait.visibility = View.VISIBLE
        iv_match.setImageResource(if(freeCallNum<0) R.drawable.icon_match else R.drawable.icon_free_match)
        iv_match.visibility = View.VISIBLE
        // Dispose is skipped when the ticker is already disposed or was never started.
        if(disposable?.isDisposed==false){
            disposable?.dispose()
        }
        cl_match_info.visibility = if(isShowMatchInfo) View.VISIBLE else View.GONE
        tv_cancle.visibility = View.GONE
        iv_match.isClickable = true
        scale?.start()
        unmatchSvga()
    }

    /**
     * Only changes the views. The ticker is started by the observers that also set state 1, not
     * here.
     */
    private fun matching() {
        iv_match_suc.visibility = View.GONE
        iv_match_portrait.visibility = View.VISIBLE
        iv_match.setImageResource(R.drawable.icon_matching)
        tv_cancle.visibility = View.VISIBLE
        cl_match_info.visibility = View.GONE
        iv_match.isClickable = false
        //调用SVGAParser
        try {
            matchingSvga()
        }catch (e:Exception){
            print(true)
        }
    }

    /**
     * Stops the ticker and clears the stored ask number before the animation, so no further poll
     * or resume can restart waiting. Navigation happens when the animation finishes, or at once if
     * decoding fails. With null params the success view is swapped back to the portrait and no
     * jump occurs.
     */
    private fun mathchSuc(params: VideoChatParams?) {
        iv_match_suc.visibility = View.VISIBLE
        iv_match_portrait.visibility = View.GONE
        iv_match.visibility = View.GONE
        tv_cancle.visibility = View.GONE
        try {
            if(disposable?.isDisposed==false){
                disposable?.dispose()
            }
            askNo = ""
            AppConfig.instance.put(AppConfig.keys.pairNum, value = "")
            SVGAParser.shareParser().decodeFromAssets(
                "match_suc.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onError() {
                        params?.let{
                            jumpToVideoChat(it)
                        }
                    }

                    override fun onComplete(mSVGAVideoEntity: SVGAVideoEntity) {
                        // The view updates run in lifecycleScope, which uses the main dispatcher
                        // and is cancelled with the activity; the empty handler discards any
                        // exception they throw.
                        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
                        }) {
                            val drawable = SVGADrawable(mSVGAVideoEntity)
                            iv_match_suc.setImageDrawable(drawable)
                            iv_match_suc.startAnimation()
                            if(params==null){
                                iv_match_suc.visibility = View.GONE
                                iv_match_portrait.visibility = View.VISIBLE
                            }
                        }
                        // The finish callback is attached right away, outside the coroutine, so it
                        // is in place before the animation can end.
                        iv_match_suc.setCallback(object : SVGACallback{
                            override fun onFinished() {
                                params?.let{
                                    jumpToVideoChat(it)
                                }
                            }

                            override fun onPause() {
                            }

                            override fun onRepeat() {
                            }

                            override fun onStep(frame: Int, percentage: Double) {
                            }

                        })
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Routes the system back key through the same check as the back icon, so it cannot leave while
     * a match is waiting or succeeding.
     */
    override fun onBackPressed() {
        clickBack()
    }

    /**
     * Removing the listener stops the manager from calling into a destroyed activity. The ticker
     * and pulse animator are also stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        longConnectUnregister()
        disposable?.dispose()
        scale?.cancel()
    }

    /**
     * Refetches on every return to the screen; the pair-info observer then decides whether to
     * resume polling.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getMatchData()
    }

    private fun clickBack(){
        if(state!=0){
            CommonToast.showLong("缘分速配中，请先取消速配")
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Called from SVGA callbacks, so it hops to the UI thread. It marks the params as a match and
     * finishes this screen once the jump service reports back.
     */
    fun jumpToVideoChat(params:VideoChatParams){
        runOnUiThread {
            params.isMatch = true
            jumpService.jumpToVideoChat(this, params) { finish() }
        }
    }

    private fun longConnectRegister(){
        LongConnectManager.getInstance().addListener(listener)
    }

    private fun longConnectUnregister(){
        LongConnectManager.getInstance().removeListener(listener)
    }

    /**
     * One stored instance is needed because removeListener must receive the same object that
     * addListener got. As a property it is created with the activity, before initActivity
     * registers it.
     */
    private val listener = JsonCallback { type, d ->
        handleMsg(type, d)
    }

    /**
     * For NoticeParser.adType the payload must hold call_info and peer_info objects with the read
     * keys, while peer video is optional. It records TrackMatch code 1 with the peer uid and moves
     * to state 2 whatever the current state. For "pair.c.cs" the screen resets only when the
     * notice's ask_no equals the current askNo, so notices about other asks are ignored.
     */
    private fun handleMsg(type:String,d:JSONObject?){
        when(type){
            NoticeParser.adType->{
                IkLog.logError("下行tp", d?.let { toStringOrJson(it) })
                val jCall = d!!.getJSONObject("call_info")
                val callId = jCall.getString("call_id")
                val pushAddr = jCall.getString("push_addr")
                val pullAddr = jCall.getString("pull_addr")
                val jPeer = d.getJSONObject("peer_info")
                val location = jPeer.getString("location")
                val uid = jPeer.getLong("uid")
                val usrNick = jPeer.getString("nick")
                val anchorPortrait = jPeer.getString("portrait")
                val display = if (jPeer.has("video")) {
                    jPeer.getString("video") ?: ""
                } else ""
                // Same layout as the poll path, plus a final argument of 4 that the poll path does
                // not pass.
                var param = VideoChatParams(
                    3,
                    callId,
                    pushAddr,
                    pullAddr,
                    location,
                    uid,
                    usrNick,
                    anchorPortrait,
                    display,
                    4
                )
                EventPoster.post(
                    TrackMatch(
                        TimeFormatter.formatNow().orEmpty(),
                        1,
                        uid
                    )
                )
                viewModel.state.setValue(Pair(2, param))
            }
            "pair.c.cs"->{
                // A null payload gives "", which matches only when askNo is already empty.
                val no = d?.getString("ask_no")?:""
                if(no ==askNo){
                    CommonToast.showLong("缘分正在赶来，请再次发起速配")
                    viewModel.state.setValue(Pair(0,null))
                }
            }
        }
    }

    override fun createViewModel(): Class<PairViewModel> {
        return PairViewModel::class.java
    }

    /**
     * The interval emits 0 at once and then every second on the main thread. Ticks 0, 2, 4 and so
     * on poll while askNo is non-blank, so about every two seconds. From tick 66 onward, each tick
     * records TrackMatch code 4 and asks to cancel with a second argument of 1.
     */
    private fun startTime(){
        disposable?.dispose()
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // The handle is captured here, not from subscribe's return value, so unMatch
                    // and mathchSuc can stop this ticker.
                    disposable = d
                }

                override fun onNext(t: Long) {
                    if (t > 65) {
                        EventPoster.post(
                            TrackMatch(
                                TimeFormatter.formatNow().orEmpty(),
                                4
                            )
                        )
                        viewModel.cancelMatch(askNo,1)
                    }
                    if(t%2==0L){
                        if(askNo.isNotBlank())
                            viewModel.pairingRecord(askNo)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * A type of 0 marks the first attempt and 1 the retry; a failure on the retry is left alone.
     * On success the looping animation replaces the portrait.
     */
    private fun matchingSvga(type:Int=0) {
        SVGAParser.shareParser().decodeFromAssets(
            "matching.svga",
            object : SVGAParser.ParseCompletion {
                override fun onError() {
                    // retry once after the first failure
                    if(type==0) {
                        matchingSvga(1)
                    }
                }

                override fun onComplete(mSVGAVideoEntity: SVGAVideoEntity) {
                    lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
                    }){
                        iv_match_portrait.setImageDrawable(SVGADrawable(mSVGAVideoEntity))
                        iv_match_portrait.visibility = View.VISIBLE
                        iv_match_suc.visibility = View.GONE
                        iv_match_portrait.startAnimation()
                    }
                }
            })
    }

    /**
     * Retries once like matchingSvga. Only hiding the success view goes through lifecycleScope;
     * the portrait drawable is set and started directly in the parser callback.
     */
    private fun unmatchSvga(type:Int=0){
        SVGAParser.shareParser().decodeFromAssets(
            "unmatch.svga",
            object : SVGAParser.ParseCompletion {
                override fun onError() {
                    // retry once after the first failure
                    if(type==0)
                        unmatchSvga(1)
                }
                override fun onComplete(mSVGAVideoEntity: SVGAVideoEntity) {
                    lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
                    }){
                        iv_match_suc?.visibility = View.GONE
                    }
                    val matchPortraitDw = SVGADrawable(mSVGAVideoEntity)
                    iv_match_portrait?.setImageDrawable(matchPortraitDw)
                    iv_match_portrait?.visibility = View.VISIBLE
                    iv_match_portrait?.startAnimation()
                }
            })
    }
}

// views of R.layout.activity_match (were kotlinx.android.synthetic)
private val MatchActivity.cl_match_info: android.view.View get() = findViewById<android.view.View>(R.id.cl_match_info)!!
/**
 * Each of these properties calls findViewById on every access, and the !! throws if the id is
 * missing from the current layout.
 */
private val MatchActivity.iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_back)!!
private val MatchActivity.iv_match: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_match)!!
private val MatchActivity.iv_match_portrait: com.opensource.svgaplayer.SVGAImageView get() = findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.iv_match_portrait)!!
private val MatchActivity.iv_match_suc: com.opensource.svgaplayer.SVGAImageView get() = findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.iv_match_suc)!!
private val MatchActivity.tv_cancle: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_cancle)!!
private val MatchActivity.tv_match_info: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_match_info)!!
private val MatchActivity.tv_match_info2: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_match_info2)!!
