/*
 * Shows a bottom-sheet dialog where the user picks a coin recharge level and a payment method,
 * then creates and launches the order. onCreate sets the content view, builds the views and view
 * model, registers with EventBus, and then binds every LiveData observer and the shared
 * payCallback; that order matters because later steps use what earlier ones create. A pay click
 * passes through beforePay and checkFaceCert before clickPay sends it to WeChat (app or mini
 * program), Alipay, yinshang or yeepay. Results come back through PayCallback, LiveData or
 * EventBus events and end in showPaySuccess, a failure toast, or result polling through
 * checkPayResultDelay.
 */
package com.garnevio.xiangyue.finance.view

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppConfig
import app.util.AppUtils
import app.util.CommonToast
import app.util.StringUtils
import app.ext.ListUtils
import app.ui.dialog.VerificationCodeDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.event.bus.EventPoster
import com.garnevio.xiangyue.commoncomponent.track.code.PayFailTrack
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.finance.R
import app.config.decoration.PayTypeAdapter
import app.config.image.RechargeRewardDialog
import app.config.decoration.SpaceItemDecoration
import com.garnevio.xiangyue.finance.model.PayTypeEntity
import app.dialog.reward.payment.PayCallback
import com.garnevio.xiangyue.finance.view.manager.PayManager
import com.garnevio.xiangyue.repository.source.api.PayResultEntity
import com.garnevio.xiangyue.repository.source.api.RechargeItemModel
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData
import com.garnevio.xiangyue.repository.source.api.WechatMiniOrderModel
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent
import app.log.IkLog

/**
 * IM 充值页面组件
 */
open class ImRechargeDialog(currentActivity: AppCompatActivity) : Dialog(currentActivity) {

    companion object {

        /**
         * Exposes the same simple class name that TAG holds, so callers can use it as a dialog
         * tag.
         */
        val title: String
            get() = TAG

        private val TAG = ImRechargeDialog::class.java.simpleName
    }

    /**
     * peerId, from and callMessageId are set through the public setters and passed unchanged to
     * every order-creation call in clickPay.
     */
    private var peerId: Long = 0
    /**
     * Besides going into every order, from decides which argument slot callMessageId fills in the
     * mini program order model.
     */
    private var from: Int = 0
    private var callMessageId: String = ""
    private var selectedRechargeLevel: RechargeItemModel? = null // 选择的充值档位
    /**
     * Displayed balance; set from recharge info and raised by each successful payment's num in
     * showPaySuccess.
     */
    private var balance: Int = 0
    /**
     * Only ever assigned true (when wx_pay is "mini"), so once set it stays set for this instance.
     */
    private var useMini: Boolean = false
    private var wxMiniId: String = ""

    /**
     * 正在充值
     */
    private var loadingDialog: ZuoBanLoadingDialog? = null

    /**
     * Created in initView and null until onCreate runs, which is why every use goes through a safe
     * call.
     */
    private var viewModel: VideoRechargeViewModel? = null

    /**
     * 可用的支付方式
     */
    private lateinit var payTypeAdapter: PayTypeAdapter

    /**
     * Assigned at the end of observe(); WeChat, Alipay and mini program payments all report back
     * through this one object.
     */
    private lateinit var payCallback: PayCallback

    /**
     * Built once on first use and reused, so later reward data does not replace what the first
     * dialog received.
     */
    private var rechargeRewardDialog: RechargeRewardDialog? = null

    /**
     * Resolved lazily from Koin on first access.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    /**
     * 是否禁止修改信息
     */
    private val isProhibitEditInformation: Boolean =
        AppConfig.getInstance().get(AppConfig.keys.isProhibitEditInformation, false)

    /**
     * 是否展示充值礼包弹窗
     */
    private var isShowRechargeRewardDialog = true

    private lateinit var currentActivity: AppCompatActivity

    /**
     * Window features are set here because requestFeature must run before setContentView, which
     * happens later in onCreate.
     */
    init {
        val window = window
        window?.run {
            setGravity(Gravity.BOTTOM)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            setWindowAnimations(R.style.dialog_fade)
            val attr = attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = attr
            this@ImRechargeDialog.currentActivity = currentActivity
        }
    }

    /**
     * 人脸认证结果返回后是否继续支付
     */
    private var needDealFaceCert = false

    /**
     * Hosts whose class name contains MixVideoChatActivity go straight to clickPay; all other
     * hosts show a verification code dialog first when that is enabled, then go through the face
     * check.
     */
    private fun beforePay() {
        if (currentActivity::class.java.name.contains(
                "MixVideoChatActivity"
            )
        ) {
            clickPay()
            return
        }
        if (AppConfig.getInstance().get(AppConfig.keys.hasOpenVerificationCode, false)) {
            VerificationCodeDialog.show(
                currentActivity,
                "为了您的资金安全，请输入验证码"
            ) { checkFaceCert() }
        } else {
            checkFaceCert()
        }
    }

    /**
     * When face certification is on, payment is deferred: the jump callback sets needDealFaceCert,
     * and the later "face_cert_result" event runs clickPay once and clears the flag.
     */
    private fun checkFaceCert() {
        if (AppConfig.getInstance().get(AppConfig.keys.hasOpenFacecert, false)) {
            jumpService.jumpToFaceCert(currentActivity, 2) { needDealFaceCert = true }
        } else {
            clickPay()
        }
    }

    /**
     * The answer comes back through payResultLiveData on success or retryQueryLiveData when
     * another attempt is needed.
     */
    private fun checkPayResult(orderId: String, retryCount: Int) {
        viewModel?.queryPayResult(orderId, retryCount)
    }

    /**
     * Keeps the loading dialog up, waits delay milliseconds on an rx timer, and only then queries
     * the order.
     */
    private fun checkPayResultDelay(orderId: String, retryCount: Int, delay: Long) {
        loadingDialog?.show()
        rx.Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribe {
                checkPayResult(
                    orderId,
                    retryCount
                )
            }
    }

    /**
     * 按来源拼装微信小程序订单并拉起支付
     */
    private fun fetchWechatMiniOrderInfo(
        levelId: Long,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        manner: String
    ) {
        // Sources 2 and 3 put callMessageId in the sixth argument and other sources put it in the
        // eighth; the description is the coin count plus 金币, for example goldNum 60 gives "60金币".
        val wechatOrderModel: WechatMiniOrderModel = when (from) {
            2, 3 -> {
                WechatMiniOrderModel(
                    levelId,
                    "${selectedRechargeLevel!!.goldNum}金币",
                    selectedRechargeLevel!!.money,
                    manner,
                    from,
                    callMessageId,
                    wxMiniId,
                    "",
                    "",
                    peer_uid
                )
            }
            else -> {
                WechatMiniOrderModel(
                    levelId,
                    "${selectedRechargeLevel!!.goldNum}金币",
                    selectedRechargeLevel!!.money,
                    manner,
                    from,
                    "",
                    wxMiniId,
                    callMessageId,
                    "",
                    peer_uid
                )
            }
        }
        // The dialog is closed before the mini program payment starts. It stays registered so the
        // mini program result event still starts polling.
        super.dismiss()
        // A failure reaches payCallback.onError, which ends the EventBus registration left open by
        // the super.dismiss call above.
        PayManager.getInstance().doWxMiniPay(wechatOrderModel, payCallback)
    }

    /**
     * The view model and loading dialog are created first because the listeners below and
     * observe() both depend on them.
     */
    private fun initView() {
        viewModel = VideoRechargeViewModel()
        loadingDialog = ZuoBanLoadingDialog(
            currentActivity
        )
        findViewById<RechargeItemContainerView>(R.id.rechargeItemContainer)
            .setOnItemSelectedListener { item: RechargeItemModel ->
                selectedRechargeLevel = item
                // A missing coupon, or one with id 0, gives the plain label; otherwise the coupon
                // amount is shown with at most two decimals, for example money 30.0 gives "¥30元 |
                // 确认充值".
                if (selectedRechargeLevel?.coupon == null || selectedRechargeLevel?.coupon?.id == 0L) {
                    findViewById<TextView>(R.id.tvDoRecharge).text = "确认充值"
                } else {
                    val df = DecimalFormat("0.###") //格式化小数
                    df.maximumFractionDigits = 2
                    findViewById<TextView>(R.id.tvDoRecharge).text = "¥" + df.format(
                        selectedRechargeLevel?.coupon?.money ?: null
                    ).toString() + "元 | 确认充值"
                }
            }

        // Payment methods are laid out in two columns with 5dp spacing.
        findViewById<RecyclerView>(R.id.rvPayType).layoutManager =
            GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rvPayType).addItemDecoration(
            SpaceItemDecoration(
                com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(
                    5F
                ), 0
            )
        )
        payTypeAdapter = PayTypeAdapter(currentActivity)
        findViewById<RecyclerView>(R.id.rvPayType).adapter =
            payTypeAdapter
        // The response is handled by the rechargeInfoLiveData observer, which onCreate binds right
        // after this method returns.
        viewModel?.getRechargeInfo()
        // Restricted accounts only get a toast; every other click goes through the verification
        // steps in beforePay.
        ViewClickHelper.clicks(findViewById<TextView>(R.id.tvDoRecharge))
            .subscribe {
                if (isProhibitEditInformation) {
                    CommonToast.show("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
                    return@subscribe
                }
                beforePay()
            }

        ViewClickHelper.clicks(findViewById<TextView>(R.id.tvPayKefu))
            .subscribe {
                //联系客服
                jumpService.jumpToWeb(
                    currentActivity,
                    SGConfig.H5.kefuImUrl
                )
            }
    }

    /**
     * Every observer is bound to the host activity's lifecycle, not the dialog's, so observers
     * stay attached after the dialog closes.
     */
    private fun observe() {
        // With no level selected, no reward request is made, but the flag still flips, so the next
        // tap closes the dialog.
        findViewById<View>(R.id.view_blank_area).setOnClickListener {
            if (isShowRechargeRewardDialog) {
                selectedRechargeLevel?.chargeId?.let {
                    viewModel?.getRechargeReward(
                        it
                    )
                }
                isShowRechargeRewardDialog = false
            } else {
                dismiss()
            }
        }
        viewModel?.rechargeRewardLiveData?.observe(currentActivity) {
            showRechargeRewardDialog(it)
        }
        viewModel?.dismissLiveData?.observe(currentActivity) {
            dismiss()
        }

        viewModel?.rechargeInfoLiveData?.observe(currentActivity) {
            // Skips the update when the balance view is not in the inflated layout.
            if (it != null && findViewById<View>(R.id.tv_video_icon) != null) {
                balance = it.balance
                if (!StringUtils.isNullOrEmpty(it.wx_pay)) {
                    if (it.wx_pay == "mini") {
                        useMini = true
                    }
                }
                wxMiniId = it.wx_mini_id ?: ""
                findViewById<TextView>(R.id.tv_video_icon).text =
                    "余额：" + balance + "金币"
                // The first level is pre-marked as selected; default_position counts from 1, so 3
                // selects index 2, and 0 or null keeps the first one.
                val rechargeList = it.rechargeList?.toMutableList()
                if (rechargeList != null && !ListUtils.isEmpty(rechargeList)) {
                    rechargeList[0].selected = true
                }
                findViewById<RechargeItemContainerView>(R.id.rechargeItemContainer)
                    .setData(rechargeList)
                val defPosition = it.default_position
                if (defPosition != null && defPosition > 0) {
                    findViewById<RechargeItemContainerView>(R.id.rechargeItemContainer)
                        .setOnChooseItem(defPosition - 1)
                }
                val mannerSettings = it.manner_settings
                if (mannerSettings != null) {
                    val payTypeEntities = ArrayList<PayTypeEntity>()
                    // Each configured method is added in order and marked selected only if it
                    // equals default_manner; for example, manners [weixin, alipay] with default
                    // alipay gives weixin=false and alipay=true.
                    for (type in mannerSettings.manners) {
                        if (type == mannerSettings.default_manner) {
                            payTypeEntities.add(PayTypeEntity(type, true))
                        } else {
                            payTypeEntities.add(PayTypeEntity(type, false))
                        }
                    }
                    payTypeAdapter.clear()
                    payTypeAdapter.addAll(payTypeEntities)
                }
            }
        }

        viewModel?.toastLiveData?.observe(currentActivity) {
            CommonToast.show(
                it
            )
        }

        // An empty message shows no toast, but the loading dialog is always hidden.
        viewModel?.payErrorLiveData?.observe(currentActivity) {
            if (it.isNotEmpty()) {
                CommonToast.show(it)
            }
            loadingDialog?.dismiss()
        }

        // WeChat and Alipay orders are handed to PayManager with the shared payCallback, whose
        // onFinish shows the loading dialog.
        viewModel?.wechatOrderLiveData?.observe(currentActivity) {
            if (it != null) {
                PayManager.getInstance().doWxPay(it, payCallback)
            }
        }

        viewModel?.alipayOrderLiveData?.observe(currentActivity) {
            if (it != null) PayManager.getInstance().doAlipay(
                currentActivity,
                it, payCallback
            )
        }

        // The result is a pair: if first is true, second is a URL that is opened with ACTION_VIEW,
        // but only when Alipay is installed; otherwise second is an error message. The loading
        // dialog and this dialog are closed before either branch runs.
        viewModel?.yeepayOrderLiveData?.observe(currentActivity) { result ->
            if (result != null) {
                loadingDialog?.dismiss()
                dismiss()
                if (result.first) {
                    try {
                        if (AppUtils.isAlipayInstalled(currentActivity)) {
                            IkLog.logInfo("支付宝充值", "进行跳转充值")
                            val intent =
                                Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(result.second)
                            currentActivity.startActivity(intent)
                        } else {
                            EventPoster.report(PayFailTrack("未安装支付宝", 1, ""))
                            CommonToast.showWarning("未安装支付宝")
                        }
                    } catch (e: Exception) {
                        EventPoster.report(PayFailTrack(Log.getStackTraceString(e), 1, ""))
                        IkLog.logInfo("yeepayOrderLiveData", Log.getStackTraceString(e))
                    }
                } else {
                    // A null message is reported with a fixed fallback text so the failure track
                    // always has a reason.
                    EventPoster.report(PayFailTrack(result.second ?: "PRE_PAY_ORDER_V2 请求异常", 1, ""))
                    CommonToast.show(result.second)
                }
            }
        }

        viewModel?.payResultLiveData?.observe(currentActivity) {
            if (it != null)
                showPaySuccess(it)
        }

        // The pair holds the remaining retry count first and the order id second, which matches
        // retryQuery's parameters.
        viewModel?.retryQueryLiveData?.observe(currentActivity) {
            if (it != null) {
                retryQuery(it.first, it.second)
            }
        }

        // One callback instance serves every PayManager route, so changes here affect WeChat app,
        // mini program and Alipay payments alike.
        this.payCallback = object : PayCallback {
            override fun onError(callBackCode: Int, errorMsg: String) {
                loadingDialog?.dismiss()
                // The recharge info is reloaded after a failure, so the balance and levels shown
                // come from the server again.
                viewModel?.getRechargeInfo()
                CommonToast.show(errorMsg)
                // A mini program payment closes the dialog but keeps it registered; a failed one
                // ends that here.
                if (!isShowing) {
                    EventBus.getDefault().unregister(this@ImRechargeDialog)
                }
            }

            override fun onSuccess(payResultEntity: PayResultEntity?) {
                showPaySuccess(payResultEntity)
            }

            // Marks the start of waiting for a result; hosts whose class name contains
            // GSNorteRoActivity skip the loading dialog.
            override fun onFinish() {
                IkLog.logInfo("KK", "当前Activity:" + currentActivity::class.java.name)
                // The loading dialog is not shown when the host is GSNorteRoActivity.
                if (!currentActivity::class.java.name.contains("GSNorteRoActivity")) {
                    loadingDialog?.show()
                }
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * Claiming the reward goes through beforePay, so it passes the same verification and face
     * checks as the main pay button.
     */
    private fun showRechargeRewardDialog(rechargeRewardData: RechargeRewardData) {
        if (null == this.rechargeRewardDialog) {
            this.rechargeRewardDialog = RechargeRewardDialog(currentActivity,
                rechargeRewardData, object : RechargeRewardDialog.ClaimListener {
                    override fun onClaim(id: Long) {
                        beforePay()
                    }
                })
        }

        if (this.rechargeRewardDialog?.isShowing() == false) {
            this.rechargeRewardDialog?.show()
        }
    }

    /**
     * A positive count schedules another query after 500 ms; at zero the user sees "支付失败" and, if
     * the dialog was already closed for a mini program payment, the EventBus registration ends
     * here.
     */
    private fun retryQuery(remainCount: Int, orderId: String) {
        if (remainCount > 0) {
            checkPayResultDelay(orderId, remainCount, 500)
        } else {
            loadingDialog?.dismiss()
            CommonToast.show("支付失败")
            if (!isShowing) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    /**
     * These setters must be called before a payment starts, because clickPay reads the values at
     * that moment.
     */
    fun setPeer_id(peer_id: Long) {
        peerId = peer_id
    }

    fun getPeer_id(): Long {
        return peerId
    }

    fun setFrom(value: Int) {
        this.from = value
    }

    fun getFrom(): Int {
        return from
    }

    fun setCallMessageId(value: String) {
        callMessageId = value
    }

    fun getCallMessageId(): String {
        return callMessageId
    }

    fun getSelectedRechargeLevel(): RechargeItemModel? {
        return selectedRechargeLevel
    }

    /**
     * Adds the credited num to the shown balance, posts RECHARGE_LIMIT so other screens can
     * refresh, and closes the dialog, which also unregisters it from EventBus.
     */
    open fun showPaySuccess(data: PayResultEntity?) {
        if (data != null && findViewById<View>(R.id.tv_video_icon) != null) {
            balance += data.num
            findViewById<TextView>(R.id.tv_video_icon).text =
                "余额：" + balance + "金币"
        }
        EventBus.getDefault().post(GSEventBusBean("RECHARGE_LIMIT", ""))
        loadingDialog?.dismiss()
        dismiss()
        CommonToast.showRes(
            R.string.finance_recharge_success
        )
    }

    /**
     * Unregisters first and then closes; any exception from either call is ignored, and if
     * unregister throws, super.dismiss is skipped.
     */
    override fun dismiss() {
        try {
            EventBus.getDefault().unregister(this)
            super.dismiss()
        } catch (e: Exception) {

        }
    }

    /**
     * Runs on the main thread, so it can touch views and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(data: GSEventBusBean) {
        when (data.tag) {
            "wx_mini_pay" -> {
                // Only an extra string containing "=" starts polling, using the text after the
                // first "="; for example "id=A1" polls order A1 with a count of 10 and 500 ms
                // delays.
                if (data.extraString.contains("=")) {
                    checkPayResultDelay(
                        data.extraString.split("=")[1],
                        10, 500
                    )
                }
            }
            "face_cert_result" -> {
                if (needDealFaceCert) {
                    needDealFaceCert = false
                    clickPay()
                }
            }
            "yinshang_result" -> {
                // "0000" means success. Any other code reloads recharge info and shows a toast
                // only for the codes listed; unlisted codes show nothing.
                if (data.extraString == "0000") {
                    EventBus.getDefault().post(GSEventBusBean("RECHARGE_LIMIT", ""))
                    dismiss()
                    CommonToast.showRes(
                        R.string.finance_recharge_success
                    )
                } else {
                    viewModel?.getRechargeInfo()
                    when (data.extraString) {
                        "1000" -> CommonToast.show("用户取消")
                        "1001" -> CommonToast.show("系统错误")
                        "1002" -> CommonToast.show("网络错误")
                        "1003" -> CommonToast.show("支付宝未安装")
                        "2001" -> CommonToast.show("订单处理中")
                        "2002" -> CommonToast.show("系统错误")
                        "2003" -> CommonToast.show("支付失败")
                        "9999" -> CommonToast.show("系统错误")
                    }
                }
            }
        }
    }

    /**
     * 点击支付
     */
    open fun clickPay() {
        // Every order route needs the selected level's chargeId, so nothing is sent until a level
        // is chosen.
        if (selectedRechargeLevel == null) {
            CommonToast.show("请选择充值档位")
            return
        }
        val chargeId = selectedRechargeLevel!!.chargeId
        // The adapter's selected method string picks the route; any value not handled here gets a
        // generic warning and no order.
        if (payTypeAdapter.selectedContent == "weixin") {
            if (useMini) {
                fetchWechatMiniOrderInfo(
                    chargeId,
                    peerId,
                    from,
                    callMessageId,
                    "weixin_mini"
                )
            } else {
                viewModel?.createWechatOrder(chargeId, peerId, from, callMessageId)
            }
        } else if (payTypeAdapter.selectedContent == "alipay") {
            IkLog.logInfo("充值方式选择", "支付宝")
            viewModel?.createAlipayOrder(chargeId, peerId, from, callMessageId)
        } else if (payTypeAdapter.selectedContent == "yinshang") {
            IkLog.logInfo("充值方式选择", "银商 支付宝小程序")
            // yinshang and yeepay show loading here. WeChat and Alipay rely on onFinish from the
            // pay callback.
            loadingDialog?.show()
            viewModel?.createYinshangOrder(chargeId, peerId, from, callMessageId, context)
        } else if (payTypeAdapter.selectedContent == "yeepay") {
            IkLog.logInfo("充值方式选择", "易宝")
            loadingDialog?.show()
            viewModel?.createYeepayOrder(chargeId, peerId, from, callMessageId)
        } else {
            CommonToast.showWarning("支付异常，请稍后重试")
        }
    }

    /**
     * Mirrors the blank-area tap: the first back press asks for reward data, and later presses
     * close the dialog normally.
     */
    override fun onBackPressed() {
        if (isShowRechargeRewardDialog) {
            selectedRechargeLevel?.chargeId?.let {
                viewModel?.getRechargeReward(
                    it
                )
            }
            isShowRechargeRewardDialog = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setContentView must come before initView's findViewById calls, and observe() must run before
     * any pay click because it assigns payCallback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_dialog_rechatge)
        initView()
        EventBus.getDefault().register(this)
        observe()
    }
}
