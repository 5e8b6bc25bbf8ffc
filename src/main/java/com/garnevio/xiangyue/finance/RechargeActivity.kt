/*
 * Runs the coin recharge page: loads balance, recharge levels, pay channels, banner and a
 * recharge-history marquee, then creates an order for the chosen level on the chosen channel and
 * hands it to PayManager, the Alipay app or the UnifyPay plugin. A pay click goes through
 * beforePay, then an optional verification-code dialog, then an optional face check whose result
 * comes back as an EventBus event, and finally clickPay, which picks a fetch*OrderInfo method by
 * channel. Results come back three ways: the payCallback set in observe, EventBus events in
 * handleEvent, or polling through checkPayResultDelay, checkPayResult and retryQuery. Success
 * refreshes the balance views, posts RECHARGE_LIMIT and finishes the page. After an external mini
 * program or Yeepay jump, onResume reloads the page data.
 */
package com.garnevio.xiangyue.finance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.ui.dialog.VerificationCodeDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.event.bus.EventPoster
import com.garnevio.xiangyue.commoncomponent.track.code.PayFailTrack
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout
import com.garnevio.xiangyue.commoncomponent.widget.MarqueenView
import com.garnevio.xiangyue.commoncomponent.widget.RmTitleBar
import app.config.decoration.PayTypeAdapter
import app.config.decoration.SpaceItemDecoration
import com.garnevio.xiangyue.finance.model.PayTypeEntity
import app.config.image.GiftCoinExplainDialog
import com.garnevio.xiangyue.finance.view.RechargeItemContainerView
import app.config.image.RechargeRewardDialog
import app.dialog.reward.payment.PayCallback
import com.garnevio.xiangyue.finance.view.manager.PayManager
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.BannerItem
import com.garnevio.xiangyue.repository.source.api.BannerResult
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSMatchingApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.GiftCoinExplainModel
import com.garnevio.xiangyue.repository.source.api.MannerSetting
import com.garnevio.xiangyue.repository.source.api.PayResultEntity
import com.garnevio.xiangyue.repository.source.api.RechargeItemModel
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeHistoryEntity
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeInfoEntity
import com.garnevio.xiangyue.repository.source.api.SimulationAnswerRequest
import com.garnevio.xiangyue.repository.source.api.WechatMiniOrderModel
import com.garnevio.xiangyue.repository.source.api.YinshangOrderModel
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.span.CustomClickableSpan
import com.garnevio.xiangyue.rmbasecomponent.span.SpanTextView
import app.util.AppConfig
import app.util.AppUtils
import app.util.CommonToast
import app.util.StringUtils
import app.activity.stack.ActivityStack
import app.ext.ListUtils
import app.font.FontCache
import app.statusbar.StatusBarUtils
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent
import app.log.IkLog
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

@Route(path = "/finance/recharge")
class RechargeActivity : BaseActivity() {

    /**
     * Injected lazily through Koin; it creates the payment orders and answers the order-status
     * queries used by polling.
     */
    private val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)
    /**
     * Only simulationAnswer uses this, to send the pairing reply.
     */
    private val matchingApi: GSMatchingApi by KoinJavaComponent.inject(GSMatchingApi::class.java)
    /**
     * Supplies recharge info, recharge history, banner and recharge-reward data.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    /**
     * Opens the agreement, rule and customer-service web pages, and the face check.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    /**
     * Entry scene code; 2 and 3 place callMessageId in message-id fields of the order, other
     * values place it in uid or call fields, and 7 also triggers simulationAnswer after Yeepay or
     * Yinshang orders.
     */
    @JvmField
    @Autowired(name = "key_recharge_from")
    var from = 0

    /**
     * Peer uid sent with every order as girl_uid or peer_id, and used as to_uid in
     * simulationAnswer.
     */
    @JvmField
    @Autowired(name = "key_peer_id")
    var peer_uid = 0L

    /**
     * Sent either as a message id or as a uid or call id, depending on from; see the scene-info
     * branches in the fetch methods.
     */
    @JvmField
    @Autowired(name = "key_call_message_id")
    var callMessageId: String = ""

    /**
     * Passed unchanged as task_id in every order request.
     */
    @JvmField
    @Autowired(name = "key_task_id")
    var taskId = ""


    /**
     * Set only when the face-check jump reports back; handleEvent reads and clears it so one
     * face_cert_result event resumes clickPay once.
     */
    private var needDealFaceCert = false
    /**
     * Coin balances, set by fetchData and showPaySuccess and mirrored into tvAmount and
     * tvGiveAway.
     */
    private var balance = 0
    private var balanceGiveAway = 0
    /**
     * Set true when the server's wx_pay is "mini"; it then sends WeChat payments through the mini
     * program path in clickPay.
     */
    private var useMini = false
    /**
     * Null until fetchData succeeds; the gift-coin dialog receives whatever value is current when
     * it is clicked.
     */
    private var giftCoinExplain: GiftCoinExplainModel? = null
    /**
     * Created on first use; shared by order creation, polling and payCallback, and dismissed in
     * onDestroy if showing.
     */
    private val loadingDialog: ZuoBanLoadingDialog by lazy { ZuoBanLoadingDialog(this) }
    private var giftDialog: GiftCoinExplainDialog? = null
    /**
     * These two flags mark that the user left for an external payment; onResume reloads data while
     * either is true, and fetchData clears both once it gets a response.
     */
    private var openWechatMini = false
    private var openYeepay = false
    /**
     * Assigned in observe, which onCreate runs right after initView; every PayManager call passes
     * this instance.
     */
    internal lateinit var payCallback: PayCallback
    /**
     * Created in initView; fetchData fills it with the server's channel list, and clickPay reads
     * selectedContent from it.
     */
    private lateinit var payTypeAdapter: PayTypeAdapter
    /**
     * Mini program id from recharge info, passed into WechatMiniOrderModel; empty string when the
     * server sends null.
     */
    private var wx_mini_id: String = ""
    private var rechargeRewardDialog: RechargeRewardDialog? = null
    /**
     * Set by the level container's selection listener; clickPay requires it non-null and the mini
     * order path reads goldNum and money from it.
     */
    private var selectedRechargeLevel: RechargeItemModel? = null
    /**
     * True until the first back press, which shows the reward offer instead of leaving; see
     * onBackPressed.
     */
    private var isShowRechargeRewardDialog = true //是否显示充值奖励dialog

    // 禁止编辑资料功能
    private val isProhibitEditInformation: Boolean =
        AppConfig.commonStore.get(AppConfig.keys.isProhibitEditInformation, false)

    /**
     * Builds "充值即代表同意《充值协议》" with only the bracketed part clickable, underlined and colored; the
     * click opens the recharge-policy web page.
     */
    private fun agreementText(): CharSequence {
        val rules = "充值即代表同意"
        val agreement = "《充值协议》"
        val ssb = SpannableStringBuilder(rules)
        val sssb = SpannableString(agreement)
        val clickGetVip = CustomClickableSpan().apply {
            textColor = resources.getColor(R.color.recharge_agreement_color)
            /*是否添加横线*/
            withUnderLine = true
            clickAction = {
                // 跳转到充值协议界面
                jumpService.jumpToWebView(it.context, SGConfig.H5.RM_H5_RECHARGE_POLICY)
            }
        }
        // The span covers the whole agreement string, from 0 to its length, and is appended after
        // the plain rules text, so the rules part does not react to taps.
        sssb.setSpan(clickGetVip, 0, sssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb.append(sssb)
    }

    /**
     * 支付前的校验
     */
    private fun beforePay() {
        // When the verification-code switch is on, checkFaceCert runs only from the dialog's
        // callback; otherwise it runs at once.
        if (AppConfig.commonStore.get(AppConfig.keys.hasOpenVerificationCode, false)) {
            VerificationCodeDialog.show(
                this,
                "为了您的资金安全，请输入验证码"
            ) { checkFaceCert() }
        } else {
            checkFaceCert()
        }
    }

    private fun changeManner(isWechat: Boolean) {
    }

    /**
     * 检测是否需要人脸认证
     */
    private fun checkFaceCert() {
        // With the face check on, payment waits: the callback only raises needDealFaceCert, and
        // the actual clickPay happens when handleEvent receives face_cert_result.
        if (AppConfig.commonStore.get(AppConfig.keys.hasOpenFacecert, false)) {
            // 身份验证
            jumpService.jumpToFaceCert(this, 2) {
                needDealFaceCert = true
            }
        } else {
            clickPay()
        }
    }

    /**
     * One order-status query. Success requires dm_error 0 and non-null data; a null response, an
     * error code or null data all count as failure and go to retryQuery with one fewer try left.
     */
    private fun checkPayResult(orderId: String, retryCount: Int) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(Dispatchers.IO) { financeApi.queryPayResult(orderId) }
            // Exceptions in the query are absorbed by the empty handler, so that attempt ends
            // without calling retryQuery.
            val payResult = response?.data as PayResultEntity?
            if (response?.dm_error == 0 && payResult != null) {
                showPaySuccess(payResult)
            } else {
                retryQuery(retryCount - 1, orderId)
            }
        }
    }

    /**
     * Waits delay ms on an RxJava timer, then queries once; the loading dialog is shown only while
     * the activity is not destroyed.
     */
    private fun checkPayResultDelay(orderId: String, retryCount: Int, delay: Long) {
        if (!isDestroyed) {
            loadingDialog.show()
        }
        // The timer fires off the main thread; checkPayResult then launches in lifecycleScope,
        // which runs its UI work on the main thread.
        rx.Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe {
            checkPayResult(orderId, retryCount)
        }
    }


    /**
     * Turns the selected level and channel into one order request; needs a selected level and a
     * channel key the adapter recognizes.
     */
    private fun clickPay() {
        // With no level selected, a toast asks the user to choose one and nothing is sent.
        val chargeId = selectedRechargeLevel?.chargeId ?: run {
            CommonToast.showShort("请选择充值档位")
            return
        }
        // Channel keys are compared as plain strings: "weixin", "alipay", "yinshang" and "yeepay";
        // any other value, including none selected, gets the error toast.
        if (payTypeAdapter.selectedContent == "weixin") {
            if (useMini) {
                IkLog.logInfo("充值方式选择", "微信小程序")
                fetchWechatMiniOrderInfo(chargeId, peer_uid, from, callMessageId, "weixin_mini")
                // Raised after the mini program payment starts, so onResume reloads the balance
                // when the user returns.
                openWechatMini = true
            } else {
                IkLog.logInfo("充值方式选择", "微信")
                fetchWechatOrderInfo(chargeId, peer_uid, from, callMessageId, "weixin")
            }
        } else if (payTypeAdapter.selectedContent == "alipay") {
            IkLog.logInfo("充值方式选择", "支付宝")
            fetchAlipayOrderInfo(chargeId, peer_uid, from, callMessageId, "alipay")
        } else if (payTypeAdapter.selectedContent == "yinshang") {
            IkLog.logInfo("充值方式选择", "银商 支付宝小程序")
            fetchYinshangOrderInfo(chargeId, peer_uid, from, callMessageId, "yinshang")
        } else if (payTypeAdapter.selectedContent == "yeepay") {
            IkLog.logInfo("充值方式选择", "易宝 支付宝扫码跳转")
            fetchYeePayOrderInfo(chargeId, peer_uid, from, callMessageId, "yeepay")
        } else {
            CommonToast.showLong("支付异常，请稍后重试")
        }
    }

    /**
     * Shows the banner only when the list is non-empty; a null result counts as empty and hides
     * the view.
     */
    private fun dealBannerData(result: BannerResult?) {
        // 处理 banner
        val bannerList = result?.list ?: ArrayList<BannerItem>()
        // Hiding and returning early leaves the banner's click listener and images unset.
        if (bannerList.isEmpty()) {
            findViewById<GaiaBannerLayout>(R.id.banner).visibility = View.GONE
            return
        }
        findViewById<GaiaBannerLayout>(R.id.banner).run {
            visibility = View.VISIBLE
            setRadius(5)
            setItemType(4)
            //设置背景颜色
            setBackgroundColor(
                ContextCompat.getColor(
                    this@RechargeActivity,
                    com.garnevio.xiangyue.finance.R.color.transparent
                )
            )
            // A tap opens the item's jump_url through the scheme manager; blank or null URLs are
            // ignored.
            setOnBannerItemClickListener { pos, view ->
                if (!bannerList[pos].jump_url.isNullOrBlank()) {
                    SGSchemeManage.execute(
                        this@RechargeActivity,
                        Uri.parse(bannerList[pos].jump_url)
                    )
                }
            }
            val bannerUrlList = mutableListOf<String>()
            bannerList.forEach {
                bannerUrlList.add(it.banner_url)
            }
            when {
                // One image gives a static banner with no autoplay, no swiping and no indicator,
                // whatever is_scroll says.
                bannerUrlList.size == 1 -> {
                    setAutoPlay(false)
                    setNoScroll(true)
                    setShowIndicator(false)
                }
                // With two or more images, any is_scroll other than 1 autoplays; is_scroll equal
                // to 1 gives manual swiping only, with the indicator in both cases.
                result?.is_scroll != 1 -> {
                    setAutoPlay(true)
                    setNoScroll(false)
                    setShowIndicator(true)
                }
                else -> {
                    setAutoPlay(false)
                    setNoScroll(false)
                    setShowIndicator(true)
                }
            }
            setImageData(bannerUrlList, null)
        }
    }

    /**
     * Creates an Alipay order on the server and passes its data to PayManager.doAlipay; the
     * outcome arrives through payCallback.
     */
    private fun fetchAlipayOrderInfo(
        levelId: Long,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        manner: String
    ) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // For from 2 or 3 callMessageId goes in the fourth argument, named jumpto_message_id
            // in fetchYeePayOrderInfo, with jumpto_uid empty; otherwise it goes in jumpto_uid.
            val extra = when (from) {
                2, 3 -> GetOrderExtra(GetOrderSceneInfo(from, peer_uid, "", callMessageId, taskId))
                else -> GetOrderExtra(GetOrderSceneInfo(from, peer_uid, callMessageId, "", taskId))
            }
            val model = RqGetOrderParams(
                pay_type = levelId,
                pay_type_str = manner,
                extra = extra,
            )
            val response = withContext(Dispatchers.IO) { financeApi.createAlipayOrder(model, "") }
            response?.let {
                if (it.dm_error != 0) {
                    CommonToast.showLong(it.error_msg)
                } else {
                    // Only reached when dm_error is 0; a null response does nothing, with no
                    // toast.
                    PayManager.getInstance().doAlipay(this@RechargeActivity, it.data, payCallback)
                }
            }
        }
    }


    /**
     * 充值页面
     */
    private fun fetchData() {
        // Two independent requests run here: recharge info, then recharge history for the marquee.
        // Either can finish first, and a failure in one does not stop the other.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(Dispatchers.IO) { userApi.getRechargeInfo(context = this@RechargeActivity) }
            response?.let {
                // Both external-jump flags clear on any non-null response, even an error response,
                // so onResume stops reloading after one refresh.
                openWechatMini = false
                openYeepay = false
                if (it.dm_error != 0) {
                    CommonToast.showShort(it.error_msg ?: "")
                } else {
                    val data = it.data as RspGetRechargeInfoEntity?
                    data?.run {
                        balance = this.coin_num
                        // useMini is only ever set true here and never reset, so a later refresh
                        // that drops "mini" keeps it true.
                        if (!StringUtils.isNullOrEmpty(this.wx_pay) && this.wx_pay == "mini") {
                            useMini = true
                        }
                        this@RechargeActivity.wx_mini_id = this.wx_mini_id ?: ""
                        balanceGiveAway = this.gift_coin_num
                        findViewById<AppCompatTextView>(R.id.tvAmount).text = balance.toString()
                        findViewById<TextView>(R.id.tvGiveAway).text = balanceGiveAway.toString()
                        giftCoinExplain = this.gift_coin_explain
                        // The first level is marked selected in a copy of the list before the
                        // container gets it; for an empty or null list nothing is marked.
                        val rechargeList = this.rechargeList?.toMutableList()?.also { list ->
                            if (!ListUtils.isEmpty(list)) list[0].selected = true
                        }
                        findViewById<RechargeItemContainerView>(R.id.rechargeItemContainer).run {
                            setData(rechargeList)
                        }
                        // 默认选中
                        val defaultPosition = this.default_position ?: 0
                        // default_position counts from 1: a value of 3 chooses index 2, while 0 or
                        // null leaves the first item selected.
                        if (defaultPosition > 0) {
                            findViewById<RechargeItemContainerView>(R.id.rechargeItemContainer).run {
                                setOnChooseItem(defaultPosition - 1)
                            }
                        }
                        if (!StringUtils.isNullOrEmpty(this.desc)) {
                            findViewById<TextView>(R.id.tvPayTip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvPayTip).text = this.desc
                        } else {
                            findViewById<TextView>(R.id.tvPayTip).visibility = View.GONE
                        }
                        // 支付渠道列表
                        val manners: MannerSetting = this.manner_settings
                        val selectedManners = mutableListOf<PayTypeEntity>()
                        // Only manners equal to default_manner start selected. If none match, no
                        // channel is preselected and clickPay shows the error toast.
                        // The old channels are cleared first, so a refresh neither repeats them nor
                        // keeps an old choice.
                        manners.manners.forEach {
                            val select: Boolean = it == manners.default_manner
                            selectedManners.add(PayTypeEntity(it, select))
                        }
                        payTypeAdapter.run {
                            clear()
                            addAll(selectedManners)
                        }
                    }
                }
            }
        }

        // The marquee appears only if history entries exist; each entry is followed by two spaces,
        // so ["a","b"] gives "a  b  ".
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(Dispatchers.IO) {
                userApi.getRechargeHistory(context = this@RechargeActivity)
            }

            // 处理充值跑马灯
            response?.let {
                if (it.dm_error != 0) {
                    CommonToast.showShort(it.error_msg ?: "")
                } else {
                    // Null data leaves the let block, so the marquee and its background are left
                    // untouched.
                    val data: RspGetRechargeHistoryEntity? = response.data ?: return@let
                    data?.run {
                        val stringBuilder = StringBuilder()
                        list?.forEach {
                            stringBuilder.append(it)
                            stringBuilder.append("  ")
                        }
                        if (stringBuilder.isNotEmpty()) {
                            findViewById<MarqueenView>(R.id.tv_video_tip).run {
                                text = stringBuilder.toString()
                                startScroll()

                                this@RechargeActivity.findViewById<View>(R.id.tip_bg).run {
                                    visibility = View.VISIBLE
                                }
                                visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a WeChat mini program order locally and passes it straight to PayManager, with no
     * server order request here; it is called only from clickPay after a level has been confirmed,
     * which the !! reads depend on.
     */
    private fun fetchWechatMiniOrderInfo(
        levelId: Long,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        manner: String
    ) {
        // For from 2 or 3 callMessageId becomes pre_peer_msgid with call_id empty; otherwise it
        // becomes call_id. The description is goldNum plus "金币", so 60 gives "60金币".
        val model = when (from) {
            2, 3 -> {
                WechatMiniOrderModel(
                    levelId,
                    "${selectedRechargeLevel!!.goldNum}金币",
                    selectedRechargeLevel!!.money,
                    manner = manner, //"weixin_mini"
                    from = from,
                    pre_peer_msgid = callMessageId,
                    wx_mini_id = wx_mini_id,
                    call_id = "",
                    task_id = taskId,
                    peer_id = peer_uid
                )
            }
            else -> {
                WechatMiniOrderModel(
                    levelId,
                    "${selectedRechargeLevel!!.goldNum}金币",
                    selectedRechargeLevel!!.money,
                    manner = manner, //"weixin_mini"
                    from = from,
                    pre_peer_msgid = "",
                    wx_mini_id = wx_mini_id,
                    call_id = callMessageId,
                    task_id = taskId,
                    peer_id = peer_uid
                )
            }
        }
        // Results come through payCallback and, for this channel, handleEvent's wx_mini_pay tag,
        // which starts polling.
        PayManager.getInstance().doWxMiniPay(model, payCallback)
    }

    /**
     * Same request shape as fetchAlipayOrderInfo; on success the server's order data goes to
     * PayManager.doWxPay with payCallback.
     */
    private fun fetchWechatOrderInfo(
        levelId: Long,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        manner: String
    ) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val extra = when (from) {
                2, 3 -> GetOrderExtra(GetOrderSceneInfo(from, peer_uid, "", callMessageId, taskId))
                else -> GetOrderExtra(GetOrderSceneInfo(from, peer_uid, callMessageId, "", taskId))
            }
            val model = RqGetOrderParams(
                pay_type = levelId,
                pay_type_str = manner,
                extra = extra,
            )
            val response = withContext(Dispatchers.IO) { financeApi.createWechatOrder(model, "") }
            response?.let {
                if (it.dm_error != 0) {
                    CommonToast.showLong(it.error_msg)
                } else {
                    PayManager.getInstance().doWxPay(it.data, payCallback)
                }
            }
        }
    }

    /**
     * Creates a Yeepay order and opens the returned URI in the Alipay app; the loading dialog
     * covers the request and is dismissed on both success and exception.
     */
    private fun fetchYeePayOrderInfo(
        levelId: Long,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        manner: String
    ) {
        // The handler dismisses the dialog, so a thrown request does not leave the loading dialog
        // showing.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> loadingDialog.dismiss() }) {
            loadingDialog.show()
            val extra = when (from) {
                2, 3 -> {
                    GetOrderExtra(
                        GetOrderSceneInfo(
                            from = from,
                            girl_uid = peer_uid,
                            jumpto_uid = "",
                            jumpto_message_id = callMessageId,
                            task_id = taskId,
                        )
                    )
                }
                else -> {
                    GetOrderExtra(
                        GetOrderSceneInfo(
                            from = from,
                            girl_uid = peer_uid,
                            jumpto_uid = callMessageId,
                            jumpto_message_id = "",
                            task_id = taskId,
                        )
                    )
                }
            }

            val model = RqGetOrderParams(
                pay_type = levelId,
                pay_type_str = manner,
                extra = extra,
            )
            val response = withContext(Dispatchers.IO) { financeApi.createYeepayOrder(model, "") }

            loadingDialog.dismiss()
            response?.let {
                // Runs on any non-null response, success or error: the order activity is closed
                // first, and only if that reports finished and from is 7 does simulationAnswer
                // run.
                ActivityStack.getInstance().finishGetOrderMaleActivity()
                if (ActivityStack.getInstance().isGetOrderMaleActivityFinished() && from == 7) {
                    simulationAnswer()
                }

                if (it.dm_error != 0) {    //失败
                    IkLog.logInfo("支付宝充值error", it.error_msg)
                    CommonToast.showLong(it.error_msg)
                } else {
                    // With Alipay installed, the order's detail.uri is opened with a VIEW intent
                    // and openYeepay is raised so onResume reloads the balance; otherwise a
                    // PayFailTrack event is sent and a toast is shown.
                    if (AppUtils.isAlipayInstalled(this@RechargeActivity)) {
                        IkLog.logInfo("支付宝充值", "进行跳转充值")
                        val url = Intent()
                        url.action = "android.intent.action.VIEW"
                        url.data = Uri.parse((it.data as AlipayOrderModel?)?.detail?.uri)
                        startActivity(url)
                        openYeepay = true
                    } else {
                        EventPoster.track(PayFailTrack("未安装支付宝", 1, ""))
                        CommonToast.showLong("未安装支付宝")
                    }
                }
            }
        }
    }

    /**
     * Creates a Yinshang order and launches payment through the UnifyPay plugin; the scene fields
     * follow the same from 2 or 3 rule as the other order methods.
     */
    private fun fetchYinshangOrderInfo(
        levelId: Long,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        manner: String
    ) {
        // The exception handler dismisses the loading dialog too, matching the explicit dismiss
        // after a response is handled.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> loadingDialog.dismiss() }) {
            loadingDialog.show()
            val model = when (from) {
                2, 3 -> {
                    val extra = GetOrderExtra(
                        scene_info = GetOrderSceneInfo(
                            from = from,
                            girl_uid = peer_uid,
                            jumpto_uid = "",
                            jumpto_message_id = callMessageId,
                            task_id = taskId
                        )
                    )
                    RqGetOrderParams(
                        pay_type = levelId,
                        pay_type_str = manner,
                        extra = extra
                    )
                }
                else -> {
                    val extra = GetOrderExtra(
                        scene_info = GetOrderSceneInfo(
                            from = from,
                            girl_uid = peer_uid,
                            jumpto_uid = callMessageId,
                            jumpto_message_id = "",
                            task_id = taskId
                        )
                    )
                    RqGetOrderParams(
                        pay_type = levelId,
                        pay_type_str = manner,
                        extra = extra
                    )
                }
            }
            val response = withContext(Dispatchers.IO) { financeApi.createYinshangOrder(model, "") }
            response?.let {
                ActivityStack.getInstance().finishGetOrderMaleActivity()
                if (ActivityStack.getInstance().isGetOrderMaleActivityFinished() && from == 7) {
                    simulationAnswer()
                }

                if (it.dm_error != 0) {    //失败
                    IkLog.logInfo("银商充值error", it.error_msg)
                    CommonToast.showLong(it.error_msg)
                } else {
                    IkLog.logInfo("银商充值", (it.data as YinshangOrderModel?)?.orderId.toString())
                    // The order's detail is passed through toString(); a null order or detail
                    // becomes the text "null".
                    payAliPayMiniPro((it.data as YinshangOrderModel?)?.detail.toString())
                }
                // Dismissed inside let, so a null response leaves the loading dialog showing.
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * Loads banner data; a non-null response with null data hides the banner through
     * dealBannerData.
     */
    private fun getBanner() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(Dispatchers.IO) { userApi.getBanner(this@RechargeActivity) }
            // response is read without a null check, so a null response throws and the empty
            // handler absorbs it, leaving the banner untouched.
            dealBannerData(response.data as BannerResult?)
        }
    }

    /**
     * Wires views and starts loading; onCreate calls it after ARouter injection and before
     * observe.
     */
    private fun initView() {
        findViewById<RechargeItemContainerView>(R.id.rechargeItemContainer).run {
            // Runs on every level choice, including setOnChooseItem in fetchData, and keeps
            // selectedRechargeLevel in step with the container.
            setOnItemSelectedListener {
                selectedRechargeLevel = it
                // A null coupon or a coupon id of 0 shows the plain label; any other coupon puts
                // its money in front.
                if (selectedRechargeLevel?.coupon == null ||
                    (selectedRechargeLevel?.coupon?.id != null && selectedRechargeLevel?.coupon?.id == 0L)) {
                    this@RechargeActivity.findViewById<TextView>(R.id.tvDoRecharge).text = "确认充值"
                } else {
                    // At most two decimals with trailing zeros dropped: 10.0 gives "¥10元 | 确认充值"
                    // and 9.5 gives "¥9.5元 | 确认充值".
                    val decimalFormat = DecimalFormat("0.###")
                    decimalFormat.maximumFractionDigits = 2
                    this@RechargeActivity.findViewById<TextView>(R.id.tvDoRecharge).text = "¥${decimalFormat.format(selectedRechargeLevel?.coupon?.money)}元 | 确认充值"
                }
            }
        }

        findViewById<SpanTextView>(R.id.tvAgreement).text = agreementText()

        // fetchData is launched before payTypeAdapter exists; its coroutine suspends at the IO
        // call and resumes on the main thread later, by which point the adapter below has been
        // assigned.
        fetchData()
        getBanner()

        // Two pay channels per row, spaced 5dp apart.
        findViewById<RecyclerView>(R.id.rvPayType).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvPayType).addItemDecoration(SpaceItemDecoration(com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(5F), 0))
        payTypeAdapter = PayTypeAdapter(this)
        findViewById<RecyclerView>(R.id.rvPayType).adapter = payTypeAdapter

        val typeFace = FontCache.getInstance().getDefaultTypeface(assets)
        findViewById<AppCompatTextView>(R.id.tvAmount).typeface = typeFace
        findViewById<TextView>(R.id.tvGiveAway).typeface = typeFace

        // Throttled so rapid taps do not start several payment flows; the prohibit flag, read once
        // at construction, blocks payment with a toast.
        findViewById<TextView>(R.id.tvDoRecharge).throttledClicks().subscribe {
            if (isProhibitEditInformation) {
                CommonToast.showShort("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
                return@subscribe
            }
            beforePay()
        }

        findViewById<TextView>(R.id.tvPayKefu).throttledClicks().subscribe {
            jumpService.jumpToWebView(this, SGConfig.H5.RM_H5_CUSTOMER_SERVICE)
        }

        findViewById<RmTitleBar>(R.id.titleBar).rightTv.throttledClicks().subscribe {
            jumpService.jumpToWebView(this, SGConfig.H5.RM_H5_RECHARGE_RULE)
        }

        // 弹出赠送金币说明
        findViewById<TextView>(R.id.tvGiveAwayTitle).throttledClicks().subscribe {
            // A new dialog is built on each tap, so it shows the explanation loaded most recently.
            giftDialog = GiftCoinExplainDialog(this, giftCoinExplain)
            giftDialog?.show()
        }
        findViewById<AppCompatImageView>(R.id.ivGiveAwayTitle).throttledClicks().subscribe {
            giftDialog = GiftCoinExplainDialog(this, giftCoinExplain)
            giftDialog?.show()
        }
    }


    /**
     * Defines the one PayCallback passed to every PayManager call; it must run before any payment
     * can start, and onCreate runs it at creation.
     */
    private fun observe() {
        payCallback = object : PayCallback {
            override fun onError(code: Int, errorMsg: String) {
                loadingDialog.dismiss()
                // A failed payment reloads balance, levels and channels, and only a non-blank
                // message is shown.
                fetchData()
                if (errorMsg.isNotBlank()) {
                    CommonToast.showShort(errorMsg)
                }
            }

            override fun onSuccess(payResult: PayResultEntity?) {
                showPaySuccess(payResult)
            }

            // onFinish shows the loading dialog and leaves it up; showPaySuccess, onError or
            // retryQuery's failure branch dismisses it.
            override fun onFinish() {
                loadingDialog.show()
            }

            override fun onCancel() {

            }
        }
    }


    /**
     * 用银商订单信息拉起支付
     */
    private fun payAliPayMiniPro(appPayRequest: String) {
        // Sends the Yinshang order data through the UnifyPay plugin; nothing is returned here, and
        // handleEvent's yinshang_result branch reacts to that channel's result codes.
        val orderReq = UnifyPayRequest()
        orderReq.payChannel = "04"
        orderReq.payData = appPayRequest
        UnifyPayPlugin.getInstance(this).sendPayRequest(orderReq)
    }

    /**
     * 获取充值奖励
     */
    private fun rechargeRewardInfo(chargeId: Long) {
        // Any exception or null reward data finishes the page, so the back press that triggered
        // this still leaves; a null response does neither.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> finish() }) {
            val response = withContext(Dispatchers.IO) { userApi.getRechargeReward(chargeId) }
            response?.let {
                // Reward data opens the reward dialog and keeps the page open.
                if (it.data != null) showRechargeRewardDialog(it.data as RechargeRewardData) else finish()
            }
        }
    }

    /**
     * Keeps polling while tries remain, 500 ms apart; at zero it dismisses the loading dialog and
     * shows "支付失败". From handleEvent's 10 tries this makes at most 10 queries: tries 10 down to 1,
     * then retryQuery(0) fails.
     */
    internal fun retryQuery(remainCount: Int, orderId: String) {
        if (remainCount > 0) {
            checkPayResultDelay(orderId, remainCount, 500)
        } else {
            if (loadingDialog.isShowing) loadingDialog.dismiss()
            CommonToast.showShort("支付失败")
        }
    }

    /**
     * 支付成功后刷新余额并关闭页面
     */
    internal fun showPaySuccess(entity: PayResultEntity?) {
        // A null entity skips the balance update; the event, toast and finish still happen.
        entity?.run {
            balance = entity.balance_detail.coin_num
            balanceGiveAway = entity.balance_detail.gift_coin_num
            findViewById<AppCompatTextView>(R.id.tvAmount).text = balance.toString()
            findViewById<TextView>(R.id.tvGiveAway).text = balanceGiveAway.toString()
        }
        // 通知充值刷新
        EventBus.getDefault().post(GSEventBusBean("RECHARGE_LIMIT", ""))
        loadingDialog.dismiss()

        IkLog.logInfo("微信", "支付成功取消dialog")
        CommonToast.showShortRes(R.string.finance_recharge_success)
        // The page closes on every success path that reaches here.
        finish()
    }

    /**
     * Builds the reward dialog once and reuses it; a later call does not pass in new reward data.
     */
    private fun showRechargeRewardDialog(rechargeRewardData: RechargeRewardData) {
        if (rechargeRewardDialog == null) {
            rechargeRewardDialog = RechargeRewardDialog(this, rechargeRewardData, object : RechargeRewardDialog.ClaimListener {
                // Claiming starts the normal pay checks with the level currently selected on the
                // page; the chargeId the dialog passes is not used.
                override fun onClaim(chargeId: Long) {
                    beforePay()
                }
            })
        }
        if (rechargeRewardDialog?.isShowing == false) {
            rechargeRewardDialog?.show()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_finance_recharge

    /** For the split-out request and error-handler files of this page. */
    fun peekFinanceApi(): FinanceApi = financeApi

    /**
     * Returns the same injected FinanceApi instance as peekFinanceApi.
     */
    internal val mApi: FinanceApi get() = financeApi

    fun peekMatchingApi(): GSMatchingApi = matchingApi

    fun peekLoadingDialog(): ZuoBanLoadingDialog = loadingDialog

    /**
     * Runs on the main thread for every GSEventBusBean posted while the activity is registered,
     * from onCreate to onDestroy; tags not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(data: GSEventBusBean) {
        if (data.tag == "wx_mini_pay") {
            val unIonId = data.extraString
            // Only the text between the first and second '=' becomes the order id, so "key=ABC"
            // polls order "ABC" up to 10 times; text without '=' is ignored.
            if (unIonId.contains("=")) {
                checkPayResultDelay(unIonId.split("=")[1], 10, 500)
            }
        } else if (data.tag == "face_cert_result") {
            // The flag makes the event count only after this page started the face check, and only
            // once.
            if (needDealFaceCert) {
                needDealFaceCert = false
                clickPay()
            }
        } else if (data.tag == "yinshang_result") {
            // "0000" counts as success and closes the page like showPaySuccess, without updating
            // the balance views; any other code reloads the page data.
            if (data.extraString == "0000") {
                // 通知充值刷新
                EventBus.getDefault().post(GSEventBusBean("RECHARGE_LIMIT", ""))
                CommonToast.showShortRes(com.garnevio.xiangyue.finance.R.string.finance_recharge_success)
                finish()
            } else {
                fetchData()
                // Known codes map to toasts; an unlisted code shows nothing.
                when (data.extraString) {
                    "1000" -> CommonToast.showShort("用户取消")
                    "1001" -> CommonToast.showShort("系统错误")
                    "1002" -> CommonToast.showShort("网络错误")
                    "1003" -> CommonToast.showShort("支付宝未安装")

                    "2001" -> CommonToast.showShort("订单处理中")
                    "2002" -> CommonToast.showShort("系统错误")
                    "2003" -> CommonToast.showShort("支付失败")

                    "9999" -> CommonToast.showShort("系统错误")
                }
            }
        }
    }

    /**
     * The first back press asks for the reward offer instead of leaving, then the flag is cleared
     * so the next press leaves normally.
     */
    override fun onBackPressed() {
        // With no level selected nothing is requested, so that first press does nothing visible.
        if (isShowRechargeRewardDialog) {
            selectedRechargeLevel?.let {
                rechargeRewardInfo(it.chargeId)
            }
            isShowRechargeRewardDialog = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBarIcons(window, true)
        // Injection comes before the log line and initView so both see the route values rather
        // than defaults.
        ARouter.getInstance().inject(this)
        // Registration here is paired with unregister in onDestroy; without it face-check, mini
        // program and Yinshang results would not reach handleEvent.
        EventBus.getDefault().register(this)
        IkLog.logInfo("jumpToRechargePage", "onCreate from:$from,peer_uid:$peer_uid,callMessageId:$callMessageId,taskId:$taskId")
        initView()
        // Must run before any pay click, since the order methods read payCallback.
        observe()
    }

    /**
     * Stops the marquee, closes the dialogs this page owns and unregisters from EventBus before
     * the base class tears the activity down.
     */
    override fun onDestroy() {
        // 停止跑马灯
        findViewById<MarqueenView>(R.id.tv_video_tip)?.stopScroll()
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        if (giftDialog != null) giftDialog?.dismiss()

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // True only after leaving for a WeChat mini program or Yeepay payment, so returning
        // reloads the balance, levels and channels.
        if (openWechatMini || openYeepay) {
            fetchData()
        }
    }

    /**
     * 开启虚拟对方已应答
     */
    fun simulationAnswer() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // Sends this user's uid with signal_type 2 to peer_uid; only reached after a Yeepay or
            // Yinshang order when from is 7 and the order activity reports finished.
            val cancel = SimulationAnswerRequest(
                uid = ProfilePresenter.getInstance().uid,
                signal_type = 2,
                to_uid = peer_uid
            )


            // Called directly in the launched coroutine; only a non-zero dm_error shows a toast,
            // and success is silent.
            val response = matchingApi.replyPairingNotPay(params = cancel)
            response?.run {
                //失败时提示
                if (response.dm_error != 0) {
                    CommonToast.showShort(response.error_msg)
                }
            }
        }
    }
}
