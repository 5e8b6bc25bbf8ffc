package com.garnevio.xiangyue.finance

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import app.user.profile.ProfilePresenter
import app.user.profile.model.ReservedModel
import app.user.profile.model.TagPair
import app.view.click.textChanges
import app.view.click.throttledClicks
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TipsDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.RqWithdrawRequest
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import com.garnevio.xiangyue.rmbasecomponent.span.CustomClickableSpan
import app.util.AppConfig
import app.util.Base64Util
import app.util.CommonToast
import app.font.FontCache
import app.util.RsaUtils
import app.statusbar.StatusBarUtils
import app.util.StringUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

@Route(path = "/finance/withdraw")
class WithdrawActivity : BaseActivity(){
    @JvmField
    @Autowired(name = "isForInvite")
    var isForInvite: Boolean = false
    private val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)

    @JvmField
    @Autowired(name = "money")
    var money: String = ""

    private var withdrawMoney: Long = 0L

    private var taxRate: Double = 0.0
    private var requestId: String = ""
    private var withdrawRate: Double = 0.0
    private var isWithdrawFree: Boolean = false
    internal val loadingDialog: ZuoBanLoadingDialog by lazy { ZuoBanLoadingDialog(this) }
    internal val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    private var canClick = false
    var isRequesting: Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_withdraw
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        initView()
    }

    override fun onDestroy() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        fetchData()

    }

    /**
     * 初始化视图
     */

    private fun initView() {
        StatusBarUtils.setLightStatusBarWithPadding(window, true, true)
        val facePath = FontCache.getInstance().getDefaultTypeface(assets)
        et_withdraw_amount.typeface = facePath
        et_withdraw_amount.setText(money)
        tvAgreement.text = agreementText()
        et_account_amount.textChanges().subscribe {
            switchTvSure()
        }
        et_withdraw_amount.textChanges().subscribe {
            calculationMoney(isWithdrawFree)
        }
        tv_withdraw_all.throttledClicks().subscribe {
            et_withdraw_amount.setText("${tv_withdraw_title_amount.text ?: ""}")
        }
        titleBar.rightTv.throttledClicks().subscribe {
            jumpService.jumpToWebView(this@WithdrawActivity, SGConfig.H5.WITHDRAW_RECORD)
        }

        tv_sure.throttledClicks().subscribe {
            if ((canClick && !isRequesting)) {
                isRequesting = true
                withdrawRequest()
                AppConfig.instance.commonStore.put(
                    "${AppConfig.ConfigValues.instance.firstIncome}${ProfilePresenter.getInstance().uid}",
                    value = ""
                )
            }
        }
        var nameData = AppConfig.instance.commonStore.get(
            "${AppConfig.ConfigValues.instance.userAlipayName}${ProfilePresenter.getInstance().uid}",
            ""
        )
        var accountData = AppConfig.instance.commonStore.get(
            "${AppConfig.ConfigValues.instance.userAlipayAccount}${ProfilePresenter.getInstance().uid}",
            ""
        )
        if(!StringUtils.isNullOrEmpty(nameData)){
            et_name_amount.setText(String(Base64Util.decode(nameData)))
        }
        requestName()
        if(!StringUtils.isNullOrEmpty(accountData)){
            et_account_amount.setText(String(Base64Util.decode(accountData)))
        }

    }

    private fun requestName() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            withContext(Dispatchers.IO) { financeApi.loadUserCertDetail() }?.run {
                data?.run {
                    et_name_amount.setText(real_name ?: "")
                }
            }
        }
    }
    private fun switchTvSure() {
        val amountMoney = BigDecimal.valueOf(getAmount(et_withdraw_amount.text.toString())).movePointRight(2).toDouble()
        canClick =
            if (amountMoney.toLong() <= withdrawMoney && amountMoney > 0) {
                val amountAlipay = et_account_amount.text.toString()
                val amountName = et_name_amount.text.toString()
                amountAlipay.isNotBlank() && amountName.isNotBlank()
            } else {
                false
            }

        if (canClick) {
            tv_sure.setBackgroundResource(R.drawable.shape_gradient_25dp_colorff86ee_df6bfb)
        } else {
            tv_sure.setBackgroundResource(R.drawable.shape_corner32_colore5e5e5)
        }
    }

    /**
     * 设置协议
     */
    private fun agreementText(): CharSequence {
        val agreement = SpannableStringBuilder("提现即代表同意")
            .append(SpannableString("《共享经济合作伙伴协议》").apply {
                CustomClickableSpan().apply {
                    textColor = resources.getColor(R.color.color_ff4b65)
                    withUnderLine = true
                    clickAction = {
                        jumpService.jumpToWebView(it.context, SGConfig.H5.XIANGYUE_H5_ABOUTUS)
                    }
                }.also { setSpan(it, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
            })
        return agreement
    }

    private fun fetchData() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            withContext(Dispatchers.IO) { fetchWithdrawPrepare(this@WithdrawActivity) }.run {
                when (dm_error) {
                    0 -> {
                        data?.run {
                            request_id?.let { requestId = it }
                            withdrawMoney = withdraw_money
                            taxRate = tax_rate
                            withdrawRate = withdraw_rate
                            tv_withdraw_title_amount.text = "${formatMoney(withdrawMoney / 100.0)}"
                            tv_rules_content.text = withdraw_hints
                            if (frozen_money > 0) {
                                tv_withdraw_frozen_money.visibility = View.VISIBLE
                                tv_withdraw_frozen_reason.visibility = View.VISIBLE
                                tv_withdraw_frozen_money.text =
                                    "${formatMoney(frozen_money / 100.0)}元暂不支持提现"
                                tv_withdraw_frozen_reason.throttledClicks().subscribe {
                                    DoubleButtonDialog.factory.showDialog(this@WithdrawActivity,
                                        content = frozen_content,
                                        negativeText = "我知道了",
                                        negativeListener = { dialog -> dialog.dismiss() }
                                    ).apply {
                                        getNegativeView().setTextColor(Color.BLACK)
                                    }
                                }
                            }
                            this@WithdrawActivity.isWithdrawFree = is_withdraw_free
                            calculationMoney(is_withdraw_free)
                        }

                    }
                    30005 -> {
                        CommonToast.showShort(error_msg ?: "")
                        FenroNiaUtils.instance.getPhoneInfo()
                            .catch { handleFenroNiaError(this@WithdrawActivity, it) }
                            .onEach { handleFenroNiaPhone(this@WithdrawActivity, it) }
                            .launchIn(lifecycleScope)
                    }
                    30006 -> {
                        CommonToast.showShort(error_msg ?: "")
                        jumpService.jumpToSignIn(this@WithdrawActivity, 0, callback = { fetchData() })
                    }
                    20015, 100101 -> {
                        val dialog = TipsDialog.factory.showDialog(this@WithdrawActivity,
                            "为保证您的资金安全，请先完成用户认证",
                            positiveListener = {
                                jumpService.jumpToWebView(this@WithdrawActivity, SGConfig.H5.USER_CERTIFICATION)
                            },
                            negativeListener = {
                                finish()
                            }
                            )
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setCancelable(false)
                    }
                    61000 -> {
                        EventBus.getDefault().post(TagPair("guide_complete_information", "4"))
                        CommonToast.showShort(error_msg ?: "")
                        removeFromStack()
                        finish()
                    }
                    else -> {
                        CommonToast.showShort(error_msg ?: "")
                    }
                }
            }
        }

    }

    private fun calculationMoney(isWithdrawFree: Boolean) {
        val withdrawMoney = getAmount(et_withdraw_amount.text.toString())
        if (withdrawMoney <= 0.0) {
            tv_withdraw_cost.text = ""
            tv_withdraw_cost.visibility = View.INVISIBLE
            tv_withdraw_tips.visibility = View.GONE
        } else {
            if (BigDecimal.valueOf(withdrawMoney).movePointRight(2).toLong() <= this.withdrawMoney) {
                val withdrawTaxRate =
                    formatMoney(taxRate * withdrawMoney)
                val costIntegral = formatIntegral(withdrawMoney * this.withdrawRate)
                val serviceCharge =
                    "手续费 ${withdrawTaxRate}元"
                tv_withdraw_cost.text =
                    "花费${costIntegral}积分"
                if (isWithdrawFree) {
                    tv_service_charge.text = "免手续费"
                } else {
                    tv_service_charge.text = serviceCharge
                }
                tv_withdraw_cost.visibility =
                    View.VISIBLE
                tv_withdraw_tips.visibility = View.GONE
            } else {
                tv_withdraw_cost.visibility =
                    View.INVISIBLE
                tv_withdraw_tips.visibility = View.VISIBLE
            }
        }
        switchTvSure()

    }

    /**
     * 提现请求
     */
    private fun withdrawRequest() {
        if (requestId.isNotBlank()) {
            val amountMoney = BigDecimal.valueOf(getAmount(et_withdraw_amount.text.toString())).movePointRight(2).toDouble()
            if (amountMoney.toLong() <= withdrawMoney && amountMoney > 0) {
                val amountAlipay = et_account_amount.text.toString()
                val amountName = et_name_amount.text.toString()
                canClick = amountAlipay.isNotBlank() && amountName.isNotBlank()
                if (canClick) {
                   var type="point"
                    if(isForInvite){
                        type="invite_point"
                    }


                    val request =
                        RqWithdrawRequest(
                            requestId,
                            type,
                            amountMoney.toLong(),
                            ProfilePresenter.getInstance().uid,
                            amountAlipay,
                            amountName
                        )
                    val saveBoolean = AppConfig.instance.commonStore.get(
                        "${AppConfig.ConfigValues.instance.userAllowSave}${ProfilePresenter.getInstance().uid}",
                        true
                    )
                    val homeUserNameBoolean = AppConfig.instance.commonStore.get(
                        "${AppConfig.ConfigValues.instance.userAlipayName}${ProfilePresenter.getInstance().uid}",
                        ""
                    )
                    val homeUserAccountBoolean = AppConfig.instance.commonStore.get(
                        "${AppConfig.ConfigValues.instance.userAlipayAccount}${ProfilePresenter.getInstance().uid}",
                        ""
                    )
                    if(homeUserNameBoolean.isEmpty() && homeUserAccountBoolean.isEmpty() && saveBoolean){
                        DoubleButtonDialog.factory.showDialog(this,
                            content = getString(R.string.whether_to_save),
                            negativeText = resources.getString(R.string.not_allow_save),
                            negativeListener = { dialog->
                                dialog.dismiss()
                                AppConfig.instance.commonStore.put("${AppConfig.ConfigValues.instance.userAllowSave}${ProfilePresenter.getInstance().uid}", value = false)
                                goRequest(request)
                            },
                            positiveText = resources.getString(R.string.allow_save),
                            positiveListener = { dialog->
                                dialog.dismiss()
                                AppConfig.instance.commonStore.put("${AppConfig.ConfigValues.instance.userAlipayName}${ProfilePresenter.getInstance().uid}", value = Base64Util.encode(amountName.toByteArray()))
                                AppConfig.instance.commonStore.put("${AppConfig.ConfigValues.instance.userAlipayAccount}${ProfilePresenter.getInstance().uid}", value = Base64Util.encode(amountAlipay.toByteArray()))
                                goRequest(request)
                            }
                        ).apply {
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                        }
                    }else{
                        if(saveBoolean){
                            AppConfig.instance.commonStore.put("${AppConfig.ConfigValues.instance.userAlipayName}${ProfilePresenter.getInstance().uid}", value = Base64Util.encode(amountName.toByteArray()))
                            AppConfig.instance.commonStore.put("${AppConfig.ConfigValues.instance.userAlipayAccount}${ProfilePresenter.getInstance().uid}", value = Base64Util.encode(amountAlipay.toByteArray()))
                        }
                        goRequest(request)
                    }

                }
                isRequesting = false

            } else {
                isRequesting = false
                CommonToast.showShort("请输入正确的金额")
            }
        } else {
            isRequesting = false
            fetchData()
        }

    }


    private fun goRequest(request: RqWithdrawRequest) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> loadingDialog.dismiss() }) {
            loadingDialog.show()
            val publicKey = RsaUtils.generatePublicKey(
                "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        ""
            )
            val encryptByte =
                RsaUtils.encrypt(Gson().toJson(request).toByteArray(), publicKey)
            val result = Base64Util.encode(encryptByte)
            withContext(Dispatchers.IO) { financeApi.sendWithdraw(result) }.run {
                if (dm_error == 0) {
                    EventBus.getDefault().post(ReservedModel())
                    CommonToast.showShort("提交成功，审核需要2-3个工作日，请您耐心等待")
                    loadingDialog.dismiss()
                    jumpService.jumpToWebView(
                        this@WithdrawActivity,
                        SGConfig.H5.WITHDRAW_RECORD
                    )
                    removeFromStack()
                    finish()
                } else {
                    if (dm_error == 30006) {
                        CommonToast.showShort("${error_msg ?: ""}")
                        loadingDialog.dismiss()
                        jumpService.jumpToSignIn(
                            this@WithdrawActivity,
                            0,
                            callback = { fetchData() }
                        )
                    } else {
                        CommonToast.showShort("${error_msg ?: ""}")
                        loadingDialog.dismiss()
                        fetchData()
                    }
                }

            }
        }
    }

    private fun getAmount(amountStr: String?): Double {
        if (amountStr.isNullOrBlank()) {
            return 0.0
        }
        return try {
            amountStr.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }


    fun formatIntegral(number: Double): String {
        var df = DecimalFormat("0.###")
        df.roundingMode = RoundingMode.DOWN
        df.maximumFractionDigits = 2
        return df.format(number)
    }
     fun formatMoney(number: Double): String {
        var df = DecimalFormat("0.###")
        df.roundingMode = RoundingMode.DOWN
        df.maximumFractionDigits = 2
        return df.format(number)
    }

    companion object {
        fun financeApiOf(activity: WithdrawActivity): FinanceApi = activity.financeApi

        fun goRequestFor(activity: WithdrawActivity, request: RqWithdrawRequest) = activity.goRequest(request)
    }
}

// views of R.layout.activity_withdraw (were kotlinx.android.synthetic)
private val WithdrawActivity.et_withdraw_amount: android.widget.EditText get() = findViewById(R.id.et_withdraw_amount)
private val WithdrawActivity.et_account_amount: android.widget.EditText get() = findViewById(R.id.et_account_amount)
private val WithdrawActivity.et_name_amount: android.widget.EditText get() = findViewById(R.id.et_name_amount)
private val WithdrawActivity.tvAgreement: android.widget.TextView get() = findViewById(R.id.tvAgreement)
private val WithdrawActivity.tv_withdraw_all: android.widget.TextView get() = findViewById(R.id.tv_withdraw_all)
private val WithdrawActivity.tv_withdraw_title_amount: android.widget.TextView get() = findViewById(R.id.tv_withdraw_title_amount)
private val WithdrawActivity.titleBar: com.garnevio.xiangyue.commoncomponent.widget.RmTitleBar get() = findViewById(R.id.titleBar)
private val WithdrawActivity.tv_sure: android.widget.TextView get() = findViewById(R.id.tv_sure)
private val WithdrawActivity.tv_rules_content: android.widget.TextView get() = findViewById(R.id.tv_rules_content)
private val WithdrawActivity.tv_withdraw_frozen_money: android.widget.TextView get() = findViewById(R.id.tv_withdraw_frozen_money)
private val WithdrawActivity.tv_withdraw_frozen_reason: android.widget.TextView get() = findViewById(R.id.tv_withdraw_frozen_reason)
private val WithdrawActivity.tv_withdraw_cost: android.widget.TextView get() = findViewById(R.id.tv_withdraw_cost)
private val WithdrawActivity.tv_withdraw_tips: android.widget.TextView get() = findViewById(R.id.tv_withdraw_tips)
private val WithdrawActivity.tv_service_charge: android.widget.TextView get() = findViewById(R.id.tv_service_charge)
