/*
 * Drives the login screen with three routes: phone number plus SMS code, one-key login with a
 * carrier number passed in the route extras, and WeChat login. Each route sends its request
 * through GSLoginVMViewModel and gets its answer back through the LiveData observed in
 * subscribe(). initActivity registers with EventBus and then builds the views in initLoginView.
 * The agreement flag hasCheck gates each login action, and showPolicyDialog resumes the blocked
 * action once the user agrees. A successful login passes through checkJump, then jump, which sets
 * up IM, the long connection and push before routing to profile completion, real-name
 * certification or the home page.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.NumberKeyListener
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.meta.ChannelHelper
import im.sdk.ImSdk
import im.model.BaseUserInfo
import app.base.log.AppLog
import app.sdk.push.client.PushClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import app.common.user.LongConnectionManager
import app.ui.dialog.ChangeEnvDialog
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.LoginForbidDialog
import app.ui.dialog.LogoutCancelDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import app.media.LogoutHelper
import app.media.SoundPlayer
import com.garnevio.xiangyue.commoncomponent.service.LoginServiceHolder
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.time.format.LoginClick
import app.time.format.LoginExpo
import app.time.format.LoginRegisterClick
import app.time.format.OtherPhoneClickEvent
import app.event.bus.EventPoster
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.widget.SeparatorPhoneEditView
import com.garnevio.xiangyue.gslogincomponent.R
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.Token
import com.garnevio.xiangyue.repository.source.api.WXLogin
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel
import app.span.ThrottledClickSpan
import app.util.AudioUtils
import app.util.CommonToast
import com.garnevio.xiangyue.rmbasecomponent.utils.EnvConfig
import app.util.FeatureSwitches
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import app.util.SineInterpolator
import app.util.StringUtils
import app.ext.chooseIf
import app.statusbar.StatusBarUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import app.media.ImageLoadUtils
import app.log.IkLog
import app.push2.ResultCallback
import app.wechat.WechatSdk
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 登录页面
 */
@Route(path = "/login/login")
class GSLoginVMActivity : BaseMvvmActivity<GSLoginVMViewModel>() {

  override fun createViewModel(): Class<GSLoginVMViewModel> {

   return GSLoginVMViewModel::class.java
  }

  override fun getLayoutId(): Int {
   return R.layout.login_activity_login
  }

  /**
   * Loading dialog, created in initLoginView and set to null in onDestroy, so every use goes
   * through a safe call.
   */
  private var dialog: ZuoBanLoadingDialog? = null
  private var disposable: Disposable? = null
  /**
   * Last accepted phone text, at most 13 characters; the text watcher writes it back into the
   * field when input grows longer.
   */
  private var tempPhone = ""
  /**
   * Last accepted SMS code, at most 6 characters; longer input is replaced with this value.
   */
  private var tempCode = ""
  /**
   * Set when WeChat login starts, so that the next onResume dismisses the loading dialog still
   * shown for that attempt.
   */
  private var isClickWechat = false
  /**
   * Subscription of the running SMS countdown, disposed in onDestroy so no ticks reach the views
   * after the activity is destroyed.
   */
  private var countdownTimeDisposable: Disposable? = null
  var getToken: Token? = null
  private var loginForbidDialog: LoginForbidDialog? = null
  /**
   * Agreement state, kept in step with checkbox_login by every writer. Login paths that find it
   * false open showPolicyDialog instead of logging in.
   */
  var hasCheck: Boolean = false  //协议勾选

  private var isShowTipsDialog: Boolean = false // 是否弹出账号状态提示
  var requestSwitchCount = 0

  /**
   * While above zero, checkSendCode keeps the send-code button disabled; it is set to 60 before
   * the countdown starts and back to 0 when it completes.
   */
  private var leftCount = 0L             // 验证码倒计时剩余秒数

  internal val jumpService: SGJumpService by inject()

  companion object {
   // Intent extra key; when it is true, initLoginView fetches and shows the account-status reason.
   const val showTipDialogKey = "isShowTipDialog"
  }

  private fun showChooseEvDialog() {
   // The first callback writes 1 and the second writes 2 under EnvConfig.envKey in the EnvConfig
   // store.
   ChangeEnvDialog(
    this@GSLoginVMActivity,
    {
     changePublicEv()
    },
    {
     changeTestEv()
    },
   ).apply {
    setCancelable(true)
    show()
   }
  }

  private fun changePublicEv() {
   EnvConfig.getStore().putInt(EnvConfig.envKey.key, value = 1)
  }

  private fun changeTestEv() {
   EnvConfig.getStore().putInt(EnvConfig.envKey.key, value = 2)
  }

  /**
   * 提交登录
   *
   */
  fun phoneCodeLogin() {
   // Posts the register-click event on every call, even when no request is sent.
   LoginRegisterClick().apply {
    EventPoster.post(this)
   }

   // featureB works as a one-shot gate. It is cleared before the request so repeated taps send
   // nothing, and the codeLoginResult and oneKeyLoginResult observers set it back to true only
   // when the result is null.
   if (FeatureSwitches.featureB) {
    FeatureSwitches.featureB = false
    dialog?.show()
    viewModel.loginPasswordless(tempPhone, tempCode)
   }

  }


  @Autowired(name = "fenroniaPhone")
  @JvmField
  var fenroniaModel: FenroniaModel? = null

  internal val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)
  internal val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)


  /**
   * A null info skips the deletion check and goes straight to jump. When the account is in
   * deletion cooling, confirming first cancels the deletion and cancelling logs out.
   */
  private fun checkJump(info: GSUserInfo?, isWXLogin: Boolean = false) {
   if (info?.is_del_account_cooling == true) {
    LogoutCancelDialog(this@GSLoginVMActivity).apply {
     setClickListener(object : LogoutCancelDialog.ButtonClickListener {
      override fun onConfirm() {
       deleteAccountCancel(info)
      }

      override fun onCancel() {
       logout()
      }

     })
     show()
    }
   } else {
    jump(info, isWXLogin)
   }
  }

  /**
   * Routes only when logged in with a non-empty nickname: a certified user goes to the home page,
   * and others go to the real-name check, which retries until it can decide. Any other state goes
   * to profile completion, and the activity finishes after that jump.
   */
  fun isCanIntoMainPage(gsUserInfo: GSUserInfo, isWXLogin: Boolean = false) {
   if (ProfilePresenter.getInstance().hasLogin()) {
    if (!TextUtils.isEmpty(gsUserInfo.profile?.nick)) {       // 是否填过资料
     if (ProfilePresenter.getInstance().hasRealNameCert()) {   // 是否实名认证
      jumpHomePage()
     } else if (!ProfilePresenter.getInstance().hasRealNameCert()) {
      realNameUserCert()
     } else {
      jumpHomePage()
     }
     return
    }
   }
   jumpService.jumpToCompleteProfile(this) {
    removeFromStack()
    finish()
   }
  }


  private fun jump(info: GSUserInfo?, isWXLogin: Boolean = false) {

   // A missing uid becomes 0 and missing nick or portrait become empty strings before they reach
   // the IM user info.
   val uid: Long = info?.uid ?: 0
   val sid = info?.sid
   val profile = info?.profile

   val userInfo = BaseUserInfo().also {
    it.uid = uid
    it.nick = info?.profile?.nick ?: ""
    it.portrait = info?.profile?.portrait ?: ""
   }
   ImSdk.getInstance().setUserInfo(userInfo)
   LongConnectionManager.getInstance().subscribe()
   PushClient.getInstance().register(uid, object : PushClient.RegisterCallback {
    override fun onResult(success: Boolean) {
    }
   })

   // IM user info is set and the long connection subscribed before connect is called. The push
   // registration result is ignored.
   LongConnectionManager.getInstance().connect()

   SoundPlayer.setCategoryEnabled(SoundPlayer.typeMute, true)
   FeatureSwitches.featureA = true


   // Caches are cleared first and then enabled again, so the new account starts from empty caches.
   LogoutHelper.clearCaches()
   LogoutHelper.cacheEnabled = true

   // The routing decision reads the user model held by ProfilePresenter, not info. The as-cast
   // requires that model to be a GSUserInfo.
   isCanIntoMainPage(ProfilePresenter.getInstance().userModel as GSUserInfo, isWXLogin)
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
   super.onActivityResult(requestCode, resultCode, data)
   // A missing key_response extra hides the loading dialog. A blank value dismisses it only if it
   // is showing, and a non-blank value leaves it as it is.
   val responseValue = data?.getStringExtra("key_response")
   if (responseValue == null) {
    hideDialog()
    return
   }
   if (responseValue.isBlank()) {
    if (dialog?.isShowing == true) {
     try {
      dialog?.dismiss()
     } catch (e: Exception) {
     }
    }
   }

  }

  private fun showDialog() {
   // Made non-cancelable so the user cannot dismiss it while a request is running.
   dialog?.setCancelable(false)
   dialog?.show()
  }

  /**
   * Dismiss errors are swallowed, so calling this after the window is gone does not crash.
   */
  private fun hideDialog() {
   if (dialog?.isShowing == true) {
    try {
     dialog?.dismiss()
    } catch (e: Exception) {
    }
   }
  }

  private fun initLoginView() {
   // Must run before fenroniaModel is read below. Until injection it is null, and the one-key
   // section stays hidden.
   ARouter.getInstance().inject(this)
   dialog = ZuoBanLoadingDialog(this)

   isShowTipsDialog = intent.getBooleanExtra(showTipDialogKey, false)

   // Accepts only digit characters; any separators are left to SeparatorPhoneEditView itself.
   findViewById<SeparatorPhoneEditView>(R.id.edit_phone).keyListener = object : NumberKeyListener() {
    override fun getInputType(): Int = InputType.TYPE_CLASS_NUMBER

    override fun getAcceptedChars(): CharArray = "0123456789".toCharArray()
   }

   if (isShowTipsDialog) {
    getTipMessage()
   }

   // Empty text is drawn at 16sp normal and any text at 20sp bold. Input over 13 characters is
   // rolled back to tempPhone with the cursor at the end, and each change re-evaluates both
   // buttons.
   ViewEvents.textChanges(findViewById<SeparatorPhoneEditView>(R.id.edit_phone)).subscribe {
    if (it.toString().isBlank()) {
     findViewById<SeparatorPhoneEditView>(R.id.edit_phone).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
     findViewById<SeparatorPhoneEditView>(R.id.edit_phone).textSize = 16f
    } else {
     findViewById<SeparatorPhoneEditView>(R.id.edit_phone).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
     findViewById<SeparatorPhoneEditView>(R.id.edit_phone).textSize = 20f
    }

    if (it.length > 13) {
     findViewById<SeparatorPhoneEditView>(R.id.edit_phone).setText(tempPhone)
     findViewById<SeparatorPhoneEditView>(R.id.edit_phone).setSelection(findViewById<SeparatorPhoneEditView>(R.id.edit_phone).text!!.length)
    } else {
     tempPhone = it.toString()
    }
    checkSendCode()
    checkLoginButton()
   }

   // A cleared agreement blocks sending in two ways: channel "aqpg" opens the consent dialog (type
   // 4), and brand channels get a toast. Other channels send even without agreement.
   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_sendcode)).subscribe {
    if (ChannelHelper.getChannelCode() == "aqpg" && hasCheck.not()) {
     showPolicyDialog(type = 4)

    } else if (hasCheck.not() && AudioUtils.containsBrandName(ChannelHelper.getChannelCode())) {
     CommonToast.showShort("请先同意隐私政策")
    } else {
     // leftCount is set before startTime and checkSendCode, so the button is disabled at once
     // rather than after the first tick. Here the example is 60 seconds, shown as "60秒" down to
     // "0秒".
     leftCount = 60L
     startTime()
     checkSendCode()
     KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edit_smscode))
     viewModel.sendSmsCode(tempPhone)
    }
   }


   findViewById<EditText>(R.id.edit_smscode).keyListener = object : NumberKeyListener() {
    override fun getInputType(): Int = InputType.TYPE_CLASS_NUMBER

    override fun getAcceptedChars(): CharArray = "0123456789".toCharArray()
   }
   ViewEvents.textChanges(findViewById<EditText>(R.id.edit_smscode)).subscribe {
    if (it.toString().isBlank()) {
     findViewById<EditText>(R.id.edit_smscode).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
     findViewById<EditText>(R.id.edit_smscode).textSize = 16f
    } else {
     findViewById<EditText>(R.id.edit_smscode).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
     findViewById<EditText>(R.id.edit_smscode).textSize = 20f
    }
    // Caps the code at 6 characters in the same way the phone field is capped at 13.
    if (it.length > 6
    ) {
     findViewById<EditText>(R.id.edit_smscode).setText(tempCode)
     findViewById<EditText>(R.id.edit_smscode).setSelection(findViewById<EditText>(R.id.edit_smscode).text.length)
    } else {
     tempCode = it.toString()
    }
    checkLoginButton()
   }


   ViewEvents.throttledClicks(findViewById<TextView>(R.id.btn_check_code)).subscribe {
    KeyboardUtils.hideSoftInput(this@GSLoginVMActivity)
    if (hasCheck) {
     phoneCodeLogin()
    } else {
     showPolicyDialog(0)
    }
   }

   ViewEvents.throttledClicks(findViewById<ImageView>(R.id.iv_wx_icon)).subscribe {
    if (hasCheck) {
     wxLogin()
    } else {
     showPolicyDialog(1)
    }
   }


   // Tapping the label toggles agreement and mirrors it to the checkbox; each tap posts a click
   // event with action_type "4".
   findViewById<TextView>(R.id.tv_check).setOnClickListener {
    LoginClick().apply {
     action_type = "4"
     EventPoster.post(this)
    }

    hasCheck = hasCheck.not()
    findViewById<CheckBox>(R.id.checkbox_login).isChecked = hasCheck
   }

   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_user_agreement)).subscribe {
    jumpService.jumpToLocation(this@GSLoginVMActivity, SGConfig.H5.userAgreementUrl())
   }
   findViewById<TextView>(R.id.tv_user_agreement).paint.flags = Paint.UNDERLINE_TEXT_FLAG
   findViewById<TextView>(R.id.tv_user_agreement).paint.isAntiAlias = true

   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_policy)).subscribe {
    jumpService.jumpToLocation(this@GSLoginVMActivity, SGConfig.H5.privacyPolicyUrl())
   }
   findViewById<TextView>(R.id.tv_policy).paint.flags = Paint.UNDERLINE_TEXT_FLAG
   findViewById<TextView>(R.id.tv_policy).paint.isAntiAlias = true

   findViewById<TextView>(R.id.tv_protoclo_name).paint.flags = Paint.UNDERLINE_TEXT_FLAG
   findViewById<TextView>(R.id.tv_protoclo_name).paint.isAntiAlias = true

   ViewEvents.throttledClicks(findViewById<ConstraintLayout>(R.id.cons)).subscribe {
    KeyboardUtils.hideSoftInput(this)
   }
   // 点击一键登录
   ViewEvents.throttledClicks(findViewById<ImageView>(R.id.iv_goto_oneclick)).subscribe {
    findViewById<Group>(R.id.group_onclick_phone).visibility = View.VISIBLE
    findViewById<Group>(R.id.group_phone).visibility = View.INVISIBLE
    findViewById<ImageView>(R.id.iv_goto_oneclick).visibility = View.GONE
   }
   // 其他号码认证
   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_other_phone)).subscribe {
    AppLog.e("KK", "使用别的手机号登录")
    // On brand channels, switching to another number clears the earlier agreement, so it must be
    // given again.
    if (AudioUtils.containsBrandName(ChannelHelper.getChannelCode())) {
     hasCheck = false
     findViewById<CheckBox>(R.id.checkbox_login).isChecked = hasCheck
    }

    OtherPhoneClickEvent().apply {
     EventPoster.post(this)
    }
    findViewById<ImageView>(R.id.iv_goto_oneclick).visibility = View.VISIBLE
    findViewById<Group>(R.id.group_onclick_phone).visibility = View.INVISIBLE
    findViewById<Group>(R.id.group_phone).visibility = View.VISIBLE

   }
   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_onclick_login)).subscribe {
    if (hasCheck) {
     LoginClick().apply {
      action_type = "1"
      EventPoster.post(this)
     }

     viewModel.oneKeyLogin()          // 一键登录
    } else {
     showPolicyDialog(type = 2)
    }

   }
   // With no pre-fetched number only the phone/SMS section is shown. Otherwise the one-key section
   // shows the number, the carrier line from getTelComText and the protocol name in 《》.
   if (fenroniaModel?.number.isNullOrEmpty()) {
    findViewById<Group>(R.id.group_onclick_phone).visibility = View.INVISIBLE
    findViewById<Group>(R.id.group_phone).visibility = View.VISIBLE
    findViewById<Group>(R.id.group_proto).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_goto_oneclick).visibility = View.GONE
   } else {
    AppLog.e("zhangsan", fenroniaModel?.number)
    findViewById<TextView>(R.id.tv_onclick_phone)?.text = fenroniaModel?.number
    findViewById<TextView>(R.id.tv_telecom)?.text = getTelComText(fenroniaModel?.telecom ?: "")
    findViewById<TextView>(R.id.tv_protoclo_name).text = "《${fenroniaModel?.protocolName}》"
    findViewById<Group>(R.id.group_onclick_phone).visibility = View.VISIBLE
    findViewById<Group>(R.id.group_proto).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_goto_oneclick).visibility = View.GONE
    findViewById<Group>(R.id.group_phone).visibility = View.INVISIBLE
   }

   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_protoclo_name)).subscribe {
    jumpService.jumpToLocation(this@GSLoginVMActivity, fenroniaModel?.protocolUrl)
   }

   ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_go_to_customer)).subscribe {
    jumpService.jumpToLocation(this@GSLoginVMActivity, SGConfig.H5.customerServiceUrl())
   }
   // Loaded last, after all views are bound, because its result writes into tv_online_des and the
   // avatar animation.
   getLoginInfo()
  }

  /**
   * 微信登录
   */
  fun wxLogin() {
   // Posts the click event with action_type "3". isClickWechat is set before the request so the
   // loading dialog is dismissed when the user returns to this screen.
   LoginClick().apply {
    action_type = "3"
    EventPoster.post(this)
   }

   KeyboardUtils.hideSoftInput(this)
   isClickWechat = true
   showDialog()
   viewModel.wxLogin()
  }

  private fun checkLoginButton() {
   // Enabled only when the code has at least 4 characters and the phone at least 13. For example,
   // a 13-character phone with a 3-digit code keeps the button grey (#B7B7B7).
   if (tempCode.length >= 4 && tempPhone.length >= 13) {
    findViewById<TextView>(R.id.btn_check_code).isSelected = true
    findViewById<TextView>(R.id.btn_check_code).isEnabled = true
    findViewById<TextView>(R.id.btn_check_code).setTextColor(ContextCompat.getColor(this, R.color.white))
   } else {
    findViewById<TextView>(R.id.btn_check_code).isSelected = false
    findViewById<TextView>(R.id.btn_check_code).isEnabled = false
    findViewById<TextView>(R.id.btn_check_code).setTextColor(Color.parseColor("#B7B7B7"))
   }
  }

  private fun checkSendCode() {
   // Enabled only for a phone of exactly 13 characters and no running countdown. Both branches
   // keep the text black, so the state is shown only through selected and enabled.
   if (tempPhone.length == 13 && leftCount <= 0L) {

    findViewById<TextView>(R.id.tv_sendcode).isSelected = true
    findViewById<TextView>(R.id.tv_sendcode).isEnabled = true
    findViewById<TextView>(R.id.tv_sendcode).setTextColor(Color.parseColor("#000000"))

   } else {

    findViewById<TextView>(R.id.tv_sendcode).isSelected = false
    findViewById<TextView>(R.id.tv_sendcode).isEnabled = false
    findViewById<TextView>(R.id.tv_sendcode).setTextColor(Color.parseColor("#000000"))
   }


  }

  override fun onResume() {
   super.onResume()
   checkLoginWay()
   // Returning from the WeChat app clears the loading dialog opened by wxLogin.
   if (isClickWechat) {
    dialog?.dismiss()
    isClickWechat = false
   }
  }


  override fun onDestroy() {
   super.onDestroy()
   // The EventBus registration made in initActivity is undone here; the countdown is disposed and
   // both dialogs are released.
   LoginServiceHolder.release()
   EventBus.getDefault().unregister(this)
   countdownTimeDisposable?.dispose()
   dialog?.dismiss()
   dialog = null

   loginForbidDialog?.dismiss()
   loginForbidDialog = null

  }


  override fun onPause() {
   super.onPause()
   KeyboardUtils.hideSoftInput(this)
  }


  private fun checkLoginWay() {
   findViewById<Group>(R.id.group_wx).visibility = chooseIf(
    View.VISIBLE,
    View.GONE
   ) { true }
  }

  override fun initActivity() {
   StatusBarUtils.setLightStatusBarIcons(window, true)
   EventBus.getDefault().register(this)
   initLoginView()
  }

  /**
   * Delivered on the main thread. A WeChat request from elsewhere runs only if the user has
   * already agreed. For ONE_KEY_CHECK_BOX, an extraString of "0" clears agreement and any other
   * value, null included, sets it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun registerEventBus(bean: GSEventBusBean) {
   if (bean.tag == "ONE_KEY_WECHAT_LOGIN") {
    if (hasCheck) {
     wxLogin()
    }
   } else if (bean.tag == "ONE_KEY_CHECK_BOX") {
    hasCheck = if (bean.extraString != "0") {
     true
    } else {
     false
    }
    findViewById<CheckBox>(R.id.checkbox_login).isChecked = hasCheck
   }
  }

  override fun subscribe() {

   // Posts the exposure event once, when the observers are attached.
   LoginExpo().apply {          // 曝光打点
    EventPoster.post(this)
   }

   viewModel.loadingState.observe(this) { }
   // A null result dismisses the loading dialog and re-opens the featureB gate so the user can try
   // again.
   viewModel.oneKeyLoginResult.observe(this) {
    dialog?.dismiss()
    if (it != null) {
     checkJump(it)
    } else {
     FeatureSwitches.featureB = true
    }
   }
   viewModel.codeLoginResult.observe(this) {
    if (it != null) {
     checkJump(it)
    } else {
     FeatureSwitches.featureB = true
    }
   }

   // Code 20013 shows the forbid dialog, creating it once and updating its text afterwards; any
   // other error shows a toast only if it has a display message.
   viewModel.errorState.observe(this) { state ->
    dialog?.dismiss()
    if (state.code == 20013) {
     if (loginForbidDialog == null) {
      loginForbidDialog = LoginForbidDialog(this, state.realMessage)
     } else {
      loginForbidDialog?.updateContent(state.realMessage)
     }
     loginForbidDialog?.show()
    } else if (!StringUtils.isNullOrEmpty(state.displayMessage)) {
     CommonToast.showShort(state.displayMessage)
    }

   }

   viewModel.wxLoginResult.observe(this) { state ->
    registerWxLogin(state)
   }
  }


  /**
   * Builds "请阅读并同意《用户协议》和《隐私政策》方可登录使用". Type 2 instead uses "、" and adds "与《protocolName》" before
   * the ending. Agreeing sets hasCheck and then resumes the blocked action by type.
   */
  private fun showPolicyDialog(type: Int) {
   val contentString = SpannableStringBuilder("请阅读并同意")
   val bookMarkSpannable = SpannableString("《用户协议》").apply {
    setSpan(
     ThrottledClickSpan().apply {
      setColor(Color.parseColor("#FF4B65"))
      setUnderline(false)
      setListener {
       jumpService.jumpToLocation(
        it.context,
        "https://support.example/me/aboutus/detail?ver=2.0&appid=YOUR_APP_ID&id=3"
       )
      }
     },
     0,
     this.length,
     Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
   }
   contentString.append(bookMarkSpannable).append(if (type == 2) "、" else "和").apply {
    val bookMarkSpannable = SpannableString("《隐私政策》").apply {
     setSpan(
      ThrottledClickSpan().apply {
       setColor(Color.parseColor("#FF4B65"))
       setUnderline(false)
       setListener {
        jumpService.jumpToLocation(
         it.context,
         "https://support.example/me/aboutus/detail?ver=2.0&appid=YOUR_APP_ID&id=2"
        )
       }
      },
      0, this.length,
      Spanned.SPAN_INCLUSIVE_EXCLUSIVE
     )
    }
    append(bookMarkSpannable)
   }

   // Only type 2 (one-key login) adds the carrier protocol link, which opens
   // fenroniaModel.protocolUrl.
   when (type) {

    2 -> {
     contentString.append("与").apply {
      val protocolSpannable = SpannableString("《${fenroniaModel?.protocolName}》").apply {
       setSpan(
        ThrottledClickSpan().apply {
         setColor(Color.parseColor("#FF4B65"))
         setUnderline(false)
         setListener {
          jumpService.jumpToLocation(it.context, fenroniaModel?.protocolUrl)
         }
        },
        0,
        this.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
       )
      }
      append(protocolSpannable)
     }
    }

    else -> {

    }
   }
   contentString.append("方可登录使用")

   DoubleButtonDialog.showDialog(
    context = this@GSLoginVMActivity,
    title = "个人信息保护指引",
    content = contentString,
    negativeText = "取消",
    negativeListener = { it.dismiss() },
    positiveText = "同意",
    positiveListener = {
     LoginClick().apply {
      // Consent posts the same action_type "4" event as the agreement label does.
      action_type = "4"
      EventPoster.post(this)
     }
     it.dismiss()
     hasCheck = true
     findViewById<CheckBox>(R.id.checkbox_login).isChecked = hasCheck
     when (type) {
      0 -> {
       phoneCodeLogin()
      }
      1 -> {
       wxLogin()
      }
      3 -> {
       viewModel.startOneKeyAuth()
      }
      // Type 4 comes from the send-code button: consent only sets the agreement, and the code is
      // not sent until the button is tapped again.
      4 -> {

      }
      else -> {
       // Type 2 falls through to here and starts one-key login.
       viewModel.oneKeyLogin()
      }
     }
    },
   )
  }

  private fun startAnimation() {
   // Shifts ll_tip 20 pixels to the left and back over 250 ms using the sine interpolator.
   val animation = TranslateAnimation(0f, -20f, 0f, 0f)
   animation.duration = 250L
   animation.interpolator = SineInterpolator()
   findViewById<LinearLayout>(R.id.ll_tip).startAnimation(animation)
  }

  /**
   * 开启倒计时
   *
   */
  private fun startTime() {
   val total = 60L

   val observer =
    object : Observer<Long> {
     override fun onSubscribe(d: Disposable) {
      countdownTimeDisposable = d
      // Re-checks the button right after subscription, while leftCount is still above zero, so it
      // stays disabled.
      checkSendCode()
     }

     override fun onNext(aLong: Long) {
      // The button stays disabled during ticks because checkSendCode is not called here; it is
      // re-enabled only in onComplete.
      leftCount = aLong
      findViewById<TextView>(R.id.tv_sendcode).text = "$leftCount" + "秒"
     }

     override fun onError(e: Throwable) {
     }

     override fun onComplete() {
      findViewById<TextView>(R.id.tv_sendcode).text = "重新获取"
      leftCount = 0
      checkSendCode()
     }
    }

   // interval starts at 0 and take(61) gives t = 0 to 60, which map turns into 60, 59, … 0. The
   // result is 61 updates on the main thread followed by completion.
   Observable.interval(0, 1, TimeUnit.SECONDS).take(total + 1).map { t -> total - t }
    .observeOn(
     AndroidSchedulers.mainThread()
    ).subscribe(observer)
  }

  fun triggerRealNameCert() = realNameUserCert()

  /**
   * Any exception, including a null response hitting !!, only hides the loading dialog. A
   * non-success response retries after 2 seconds on the computation executor, and does so again
   * for each later failure.
   */
  private fun realNameUserCert() {                  // 实名认证状态
   lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> hideDialog() }) {
    val result = withContext(Dispatchers.IO) {
     financeApi.realNameUserCert()!!
    }
    if (result.isSuccess()) {

     // is_cert other than 1, including a missing data field, opens real-name certification with
     // argument 3; the home page opens only for 1.
     if (result.data?.is_cert != 1) {
      jumpService.jumpToRealNameCert(this@GSLoginVMActivity, 3) { }
     } else {

      jumpHomePage()
     }
    } else {
     RxExecutors.Computation.delay(Runnable { realNameUserCert() }, 2, TimeUnit.SECONDS)
    }
   }

  }

  /**
   * 退出登录.
   */
  private fun logout() {
   // Caches are disabled before the request is sent. A success hands off to LogoutHelper.logout; a
   // failure shows the server message or "网络异常", and exceptions are ignored.
   LogoutHelper.cacheEnabled = false

   lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
    val r = withContext(Dispatchers.IO) {
     logoutResult()
    }

    if (r.isSuccess()) {
     LogoutHelper.logout(this@GSLoginVMActivity)
    } else {
     if (!StringUtils.isNullOrEmpty(r.error_msg)) {
      CommonToast.showShort(r.error_msg)
     } else {
      CommonToast.showShort("网络异常")
     }
    }
   }
  }

  /**
   * 跳转首页
   */
  private fun jumpHomePage() {
   // The activity is removed from the stack and finished only in the callback after the home page
   // opens.
   jumpService.jumpToHomePage(this) {
    removeFromStack()
    finish()
   }
  }

  private fun deleteAccountCancel(info: GSUserInfo?) {
   // Earlier observers are removed first, so repeated confirmations do not stack up jump calls.
   // Only a true result continues to jump, without the WeChat flag.
   viewModel.cancelDeleteResult.removeObservers(this)
   viewModel.cancelDeleteResult.observe(this) {
    if (it) {
     jump(info)
    }
   }
   viewModel.cancelDeleteAccount()
  }

  fun registerWxLogin(wxLogin: WXLogin) {
   // State 0 continues as a WeChat login, -1 means the user cancelled, and 20013 shows the same
   // forbid dialog as errorState; any other state shows the message as a toast.
   when (wxLogin.state) {
    0 -> {
     checkJump(wxLogin.info, true)
    }
    -1 -> {
     CommonToast.showShort("微信登录取消")
    }
    // 账号封禁
    20013 -> {
     if (loginForbidDialog == null) {
      loginForbidDialog = LoginForbidDialog(this, wxLogin.message)
     } else {
      loginForbidDialog?.updateContent(wxLogin.message)
     }
     loginForbidDialog?.show()
    }
    else -> {
     CommonToast.showShort(wxLogin.message)
    }
   }
  }

  /**
   * 获取账号提示信息，有原因时弹出提示框
   */
  private fun getTipMessage() {
   lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
    val r = withContext(Dispatchers.IO) {
     getTipMessageResult()
    }
    // A reason is shown only when dm_error is 0 and the reason is non-empty. A new dialog takes
    // the reason in its constructor, and an existing dialog gets it through updateContent.
    if (r?.dm_error == 0) {
     if (!StringUtils.isNullOrEmpty(r.data?.reason)) {
      if (loginForbidDialog == null) {
       loginForbidDialog = LoginForbidDialog(this@GSLoginVMActivity, r.data?.reason)
      } else {
       r.data?.reason?.let {
        loginForbidDialog?.updateContent(it)
       }
      }
      loginForbidDialog?.show()
     }
    }
   }
  }


  /**
   * 运营商 后面的小字
   *
   */
  private fun getTelComText(telecom: String): CharSequence? = when (telecom) {
   "CMCC" -> "中国移动提供认证服务"
   "CUCC" -> "中国联通提供认证服务"
   "CTCC" -> "中国电信提供认证服务"
   else -> ""
  }

  /**
   * 接口获取登录顶部信息，在线人数
   * 头像id
   */
  private fun getLoginInfo() {
   // Failures are ignored, leaving the online text and the avatar animation as laid out.
   lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
    val r = withContext(Dispatchers.IO) {
     userApi.getLoginInfo()
    }

    if (r?.dm_error == 0 && r != null) {
     val response = r.data
     if (response != null) {
      with(this@GSLoginVMActivity) {
       // Shows "现在有 N 位用户在线" with N in a large red span; a negative count leaves the text
       // unchanged.
       if (response.user >= 0) {
        val mainContent = SpannableStringBuilder("现在有 ")
        val keyword = SpannableString(response.user.toString()).apply {
         setSpan(
          ThrottledClickSpan().apply {
           setSize(99f)
           setColor(Color.parseColor("#FF4A6C"))
           setUnderline(false)
          },
          0, this.length,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE
         )
        }
        mainContent.append(keyword).append(" 位用户在线")
        findViewById<AppCompatTextView>(R.id.tv_online_des).text = mainContent
        findViewById<AppCompatTextView>(R.id.tv_online_des).movementMethod = LinkMovementMethod.getInstance()
       }

       if (response.img.length > 0) {
        //回调返回的头像列表为逗号分隔的头像id字符串
        val targetImgs = response.img.split(",").filter { it.isNotBlank() }.distinct()
        if (targetImgs.size >= 9) {
         val imgs = ArrayList<String>().apply {
          //这里随机挑选9个
          while (size < 9) {
           // The loop always ends because targetImgs has no duplicates and holds at least 9 ids,
           // so 9 different picks always exist.
           val img = targetImgs[Random().nextInt(targetImgs.size)]
           if (!contains(img)) {
            add(img)
           }
          }
         }
         SVGAParser.shareParser().init(this@GSLoginVMActivity)
         SVGAParser.shareParser().decodeFromAssets("login_avatar_anim.svga",
          GetLoginInfoCallback(this@GSLoginVMActivity, Ref.ObjectRef<ArrayList<String>>().apply { element = imgs }))
        }
       }
      }
     }
    }
   }
  }

    /**
     * Subclasses give access to the login page info request of the given activity's userApi.
     */
    abstract class GetLoginInfoResult(private val activity: GSLoginVMActivity) {
        suspend fun loadLoginInfo() = activity.userApi.getLoginPageInfo()
    }

    /**
     * A coroutine exception handler whose handleException ignores every exception it receives.
     */
    class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Same behaviour as ExceptionHandler: every exception it is given is dropped.
     */
    class ExceptionLogger(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Accepts digits only and reports the phone input class. When PatchProxy reports the call as
     * supported, its result replaces the digit set.
     */
    class NumericKeyListener : NumberKeyListener() {
        override fun getAcceptedChars(): CharArray {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0)
                , this
                , changeQuickRedirect
                , false
                , 6635
                , arrayOf<Class<*>>()
                , CharArray::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as CharArray
            }
            return "0123456789".toCharArray()
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_PHONE
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Same digit set and phone input class as NumericKeyListener, with its own PatchProxy hook.
     */
    class DigitKeyListener : NumberKeyListener() {
        override fun getAcceptedChars(): CharArray {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0)
                , this
                , changeQuickRedirect
                , false
                , 6461
                , arrayOf<Class<*>>()
                , CharArray::class.java
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as CharArray
            }
            return "0123456789".toCharArray()
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_PHONE
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * When PatchProxy reports the call as supported, nothing else runs. Otherwise only code 0 is
     * logged, and every other code is ignored.
     */
    class LoginCallbackListener : ResultCallback {
        override fun onResult(code: Int, message: String, opToken: JSONObject?) {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(code, message, opToken)
                , this
                , changeQuickRedirect
                , false
                , 6447
                , arrayOf<Class<*>>(Int::class.javaObjectType, String::class.java, JSONObject::class.java)
                , Void::class.java
            )
            if (patchProxyResult.isSupported) {
                return
            }
            if (code == 0) {
                IkLog.logError("KK", "长链接登录成功")
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Returns whether the WeChat app is installed, unless PatchProxy supplies the result.
     */
    object CheckLoginWayLambda : () -> Boolean {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        override fun invoke(): Boolean {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0)
                , this
                , changeQuickRedirect
                , false
                , 6441
                , arrayOf<Class<*>>(), Boolean::class.javaObjectType
            )
            if (patchProxyResult.isSupported) {
                return (patchProxyResult.result as Boolean?)!!
            }
            return WechatSdk.getInstance().isWechatAppInstalled()
        }
    }

    /**
     * Receives the nine chosen avatar ids through randomResult and binds them into the parsed
     * login avatar SVGA animation.
     */
    class GetLoginInfoCallback(
        private val activity: GSLoginVMActivity,
        private val randomResult: Ref.ObjectRef<ArrayList<String>>
    ) : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(videoItem)
                ,this
                ,changeQuickRedirect
                , false
                , 6477
                , arrayOf<Class<*>>(SVGAVideoEntity::class.java)
                , Void::class.java
            )
            if (patchProxyResult.isSupported) {
                return
            }
            // Runs only while the activity is at least started, so the image view is not touched
            // before that point.
            activity.lifecycleScope.launchWhenStarted {
                val dynamicEntity = SVGADynamicEntity()
                // Load each avatar off the main thread and bind it to the numbered image slot
                withContext(Dispatchers.IO) {
                    var index = 0
                    val iterator = randomResult.element.iterator()
                    while (iterator.hasNext()) {
                        // index is increased before loading, so a bitmap that fails to load leaves
                        // its own slot empty instead of moving later avatars down. For example, if
                        // the second load fails, the third avatar still goes to "touxiang03".
                        ++index
                        val avatar = iterator.next()
                        val bitmap = ImageLoadUtils.loadBitmapSync(activity, avatar, 220, 220)
                            ?: continue
                        dynamicEntity.setDynamicImage(bitmap, "touxiang0$index")
                    }
                }
                val svgaDrawable = SVGADrawable(videoItem, dynamicEntity)
                (activity.findViewById<View>(R.id.svga_iv_avatar) as SVGAImageView?)?.setImageDrawable(
                    svgaDrawable
                )
                (activity.findViewById<View>(R.id.svga_iv_avatar) as SVGAImageView?)?.startAnimation()
            }
        }

        /**
         * Parse failures are ignored and the avatar view is left as it is.
         */
        override fun onError() {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
