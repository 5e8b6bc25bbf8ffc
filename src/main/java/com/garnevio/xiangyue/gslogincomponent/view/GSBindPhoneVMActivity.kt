/*
 * Runs the phone-binding screen, which offers either a one-tap bind of a number carried in
 * fenroniaModel or a manual form with phone number, SMS code and countdown. Clicks and text
 * changes feed handlers that update tempPhone, tempCode and secondsLeft, then recompute the
 * enabled state of the send-code and confirm buttons. Requests go to GSBindPhoneViewModel, and its
 * LiveData results come back through the observers set in initData. enterType decides whether
 * success or back navigation closes the screen, goes to login or opens the coin store.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import android.graphics.Typeface
import android.text.InputType
import android.text.method.NumberKeyListener

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.garnevio.xiangyue.gslogincomponent.R
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils

import app.activity.stack.ActivityStack
import app.util.CommonToast
import app.util.KeyboardHeightObserver
import app.media.LogoutHelper
import app.ui.dialog2.LoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.LoginServiceHolder
import app.navigation.NavigationRouter
import app.event.bus.EventPoster
import app.time.format.LoginBindClick
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.view.click.textChanges
import app.view.click.throttledClicks

import app.log.IkLog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import java.util.concurrent.TimeUnit

/**
 * Reached through the ARouter path below, so its extras are filled by ARouter injection and not
 * read by hand.
 */
@Route(path = "/login/bind")
class GSBindPhoneVMActivity : BaseMvvmActivity<GSBindPhoneViewModel>() {

    /**
     * KEY_ENTER_TYPE names the intent extra read into enterType.
     */
    companion object {
        const val KEY_IS_GET_PHONE = "isGetPhone"

        const val KEY_ENTER_TYPE = "enterType"
    }

    /**
     * Filled from the "fenroniaPhone" extra by ARouter.inject; whether its number is null or empty
     * decides which of the two bind groups is shown and how back behaves.
     */
    @JvmField
    @Autowired(name = "fenroniaPhone")
    var fenroniaModel: FenroniaModel? = null
    /**
     * 0 is the default when the extra is missing; 0 means finish or go to main after binding, and
     * any other value means open the coin store or go to login.
     */
    private var enterType = 0

    /**
     * Seconds left on the SMS countdown; the send button stays disabled while it is above 0, so it
     * doubles as the cooldown flag.
     */
    private var secondsLeft = 0L

    /**
     * Kept so onDestroy can stop the countdown before its callbacks touch views of a destroyed
     * activity.
     */
    private var countdownDisposable: Disposable? = null

    private val service: NavigationRouter by inject()

    /**
     * Created on first use; the code-sent and bind-success paths dismiss it after 300 ms.
     */
    private val dialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * Logs out before opening login with the same model; the callback then runs the normal back
     * action on this screen.
     */
    private fun goToLogin(fenroniaModel: FenroniaModel) {
        LogoutHelper.logout(this)
        service.jumpToLogin(this, fenroniaModel) {
            onBackPressed()
        }
    }

    /**
     * Last accepted input values; the length caps roll the fields back to these, and all requests
     * read them instead of the EditTexts.
     */
    private var tempPhone = ""
    private var tempCode = ""

    override fun getLayoutId(): Int = R.layout.user_bind_phone

    private val edit_phone: EditText get() = findViewById(R.id.edit_phone)
    private val edit_smscode: EditText get() = findViewById(R.id.edit_smscode)
    private val tv_sendcode: TextView get() = findViewById(R.id.tv_sendcode)
    private val btn_check_code: TextView get() = findViewById(R.id.btn_check_code)
    private val tv_one_click_phone: TextView get() = findViewById(R.id.tv_one_click_phone)
    private val iv_back: View get() = findViewById(R.id.iv_back)
    private val cons: View get() = findViewById(R.id.cons)
    private val tv_one_click_bind: View get() = findViewById(R.id.tv_one_click_bind)
    private val tv_one_click_other: View get() = findViewById(R.id.tv_one_click_other)
    private val group_phone_bind: View get() = findViewById(R.id.group_phone_bind)
    private val group_onclick_bind: View get() = findViewById(R.id.group_onclick_bind)

    override fun onLayoutReady() {
    }

    /**
     * Undoes what initBindActivity and startSmsCountdown set up: the countdown subscription and
     * the EventBus registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        LoginServiceHolder.release()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun initView() {
        initBindActivity()
    }

    /**
     * Each result type has its own LiveData, so one handler runs per outcome, and all of them are
     * tied to this activity's lifecycle.
     */
    override fun initData() {
        viewModel.bindPhoneResultLiveData.observe(this) {
            onBindSuccess(it)
        }
        viewModel.errorLiveData.observe(this) {
            showToast(it)
        }
        viewModel.codeLiveData.observe(this) {
            onCodeSent(it)
        }
        viewModel.userInfoLiveData.observe(this) {
            onUserInfoLoaded(it)
        }
    }

    override fun getViewModelClass(): Class<GSBindPhoneViewModel> {
        return GSBindPhoneViewModel::class.java
    }

    private fun initBindActivity() {
        // This fills the @Autowired fenroniaModel, so it must run before the number is read below.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        registerKeyboardListener()
        // Defaults to 0 when the extra is absent.
        enterType = intent.getIntExtra(KEY_ENTER_TYPE, 0)

        IkLog.info("闪验 进入方式 $enterType")
        sendTrack("1")
        //初始化输入框
        edit_phone.keyListener = PhoneDigitKeyListener()
        iv_back.throttledClicks().subscribe {
            onBackClicked()
        }
        edit_phone.textChanges().subscribe {
            onPhoneTextChanged(it)
        }
        tv_sendcode.throttledClicks().subscribe {
            onSendCodeClicked()
        }
        edit_smscode.keyListener = SmsDigitKeyListener()
        edit_smscode.textChanges().subscribe {
            onSmsCodeTextChanged(it)
        }
        btn_check_code.throttledClicks().subscribe {
            onCheckCodeClicked()
        }
        cons.throttledClicks().subscribe {
            hideKeyboard()
        }
        tv_one_click_bind.throttledClicks().subscribe {
            onOneClickBindClicked()
        }
        tv_one_click_other.throttledClicks().subscribe {
            onOneClickOtherClicked()
        }
        // Chooses the starting mode: manual form when no number was passed in, one-tap group
        // otherwise, each with its own track code.
        if (fenroniaModel?.number.isNullOrEmpty()) {
            sendTrack("4")
            group_phone_bind.isVisible = true
            group_onclick_bind.isGone = true
        } else {
            sendTrack("2")
            tv_one_click_phone.text = fenroniaModel?.number
            group_phone_bind.isGone = true
            group_onclick_bind.isVisible = true
        }
    }

    /**
     * With no number, back always leaves. On the one-tap group, enterType 0 leaves and any other
     * value logs out and opens login. On the manual form, back switches to the one-tap group
     * instead of leaving.
     */
    private fun onBackClicked() {
        sendTrack("6")
        if (fenroniaModel?.number.isNullOrEmpty()) {
            onBackPressed()
        } else {
            if (group_onclick_bind.isVisible) {
                if (enterType == 0) {
                    onBackPressed()
                } else {
                    fenroniaModel?.let { goToLogin(it) }
                }
            } else {
                group_phone_bind.isGone = true
                group_onclick_bind.isVisible = true
            }
        }
    }
    
    /**
     * Style is normal at 16sp when blank and bold at 20sp once there is text.
     */
    private fun onPhoneTextChanged(text: CharSequence) {
        if (text.isBlank()) {
            edit_phone.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            edit_phone.textSize = 16f
        } else {
            edit_phone.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            edit_phone.textSize = 20f
        }
        // Input over 13 characters is replaced by the last accepted value, with the cursor moved
        // to the end. For example, a 14th character restores the previous 13-character text.
        if (text.length > 13) {
            edit_phone.setText(tempPhone)
            edit_phone.setSelection(edit_phone.text!!.length)
        } else {
            tempPhone = text.toString()
        }
        checkSendCode()
    }

    /**
     * Sends tempPhone; the button is only enabled when it is exactly 13 characters long and no
     * countdown is running.
     */
    private fun onSendCodeClicked() {
        viewModel.getCode(tempPhone)
    }

    private fun onSmsCodeTextChanged(text: CharSequence) {
        if (text.isBlank()) {
            edit_smscode.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            edit_smscode.textSize = 16f
        } else {
            edit_smscode.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            edit_smscode.textSize = 20f
        }
        // Same rollback as the phone field, with a 6-character cap on the code.
        if (text.length > 6) {
            edit_smscode.setText(tempCode)
            edit_smscode.setSelection(edit_smscode.text.length)
        } else {
            tempCode = text.toString()
        }
        checkLoginButton()
    }

    private fun onCheckCodeClicked() {
        sendTrack("5")
        viewModel.bindPhone(tempPhone, tempCode)
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Needs no typed input; the view model performs the bind.
     */
    private fun onOneClickBindClicked() {
        sendTrack("3")
        viewModel.oneCLickBindPhone()
    }

    /**
     * Switches to the manual form; the back button can switch back as long as a number was passed
     * in.
     */
    private fun onOneClickOtherClicked() {
        sendTrack("4")
        group_phone_bind.isVisible = true
        group_onclick_bind.isGone = true
    }

    private fun registerKeyboardListener() {
        KeyboardHeightObserver(this) { visible, keyboardHeight ->
            onKeyboardVisibilityChanged(visible, keyboardHeight)
        }
    }

    /**
     * Scrolls the container up by 120dp while the keyboard is shown so the form stays in view, and
     * resets it to 0 when hidden; height is not used.
     */
    private fun onKeyboardVisibilityChanged(visible: Boolean, height: Int) {
        if (visible) {
            cons?.scrollTo(0, SmartUtil.dp2px(120f))
        } else {
            cons?.scrollTo(0, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun registerEventBus(bean: TagPair) {

    }

    /**
     * Each user step posts a LoginBindClick event whose action_type is the given code.
     */
    private fun sendTrack(actionType: String) {
        val businessEvent = LoginBindClick().apply {
            action_type = actionType
        }
        EventPoster.post(businessEvent)
    }

    // Emits the remaining seconds from 60 down to 0, once per second.
    private fun startSmsCountdown() {
        // take(61) with map(60 - n) yields 60, 59, …, 0, so the last tick leaves secondsLeft at 0
        // and onComplete can re-enable the button. onSubscribe runs after onCodeSent has set
        // secondsLeft to 60, so that check disables the button.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60 + 1)
            .map { 60 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    tv_sendcode?.text = "重新获取"
                    checkSendCode()
                }

                override fun onSubscribe(d: Disposable) {
                    countdownDisposable = d
                    checkSendCode()
                }

                override fun onNext(t: Any) {
                    onTick(t as Long)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * The label shows the remaining seconds followed by a suffix.
     */
    private fun onTick(tick: Long) {
        secondsLeft = tick
        tv_sendcode?.text = "${secondsLeft}秒"
    }

    /**
     * The success flag is not checked. secondsLeft is set before the countdown starts so
     * checkSendCode sees a running timer; focus then moves to the code field with the keyboard
     * open.
     */
    private fun onCodeSent(success: Boolean) {
        checkSendCode()
        dialog.dismissDelayed(300L)
        secondsLeft = 60L
        startSmsCountdown()
        KeyboardUtils.showSoftInput(edit_smscode)
    }

    private fun showToast(content: String) {
        CommonToast.showShort(content)
    }

    /**
     * Only a true result acts. It stores tempPhone in the profile's phone value, then enterType 0
     * leaves via jumpToMainActivity and any other value opens the coin store and closes this
     * screen.
     */
    private fun onBindSuccess(success: Boolean) {
        if (success) {
            dialog.dismissDelayed(300L)
            CommonToast.showShort("新手机号绑定成功")
            ProfilePresenter.getInstance().loadPhone().value = tempPhone
            if (enterType == 0) {
                jumpToMainActivity()
            } else {
                service.jumpToCoinStore(this) {
                    this.removeFromStack()
                    this.finish()
                }
            }
        }
    }

    /**
     * The info itself is unused; its arrival only triggers leaving, either by closing directly
     * (enterType 0) or after opening the coin store.
     */
    private fun onUserInfoLoaded(info: GSUser.Info) {
        if (enterType == 0) {
            this.removeFromStack()
            this.finish()
        } else {
            service.jumpToCoinStore(this) {
                this.removeFromStack()
                this.finish()
            }
        }
    }

    /**
     * Needs at least 4 code characters and a 13-character phone, e.g. 13 characters plus "1234";
     * otherwise the button is disabled and grey.
     */
    private fun checkLoginButton() {
        if (tempCode.length >= 4 && tempPhone.length >= 13) {
            btn_check_code?.isSelected = true
            btn_check_code?.isEnabled = true
            btn_check_code?.setTextColor(
                ContextCompat.getColor(
                    this, R.color.btn_text_color
                )
            )
        } else {
            btn_check_code?.isSelected = false
            btn_check_code?.isEnabled = false
            btn_check_code?.setTextColor("#B7B7B7".toColorInt())
        }
    }

    /**
     * Enabled only for an exactly 13-character phone with the countdown at 0; a 12-character phone
     * or any second left keeps it grey.
     */
    private fun checkSendCode() {
        if (tempPhone.length == 13 && secondsLeft <= 0L) {
            tv_sendcode?.isSelected = true
            tv_sendcode?.isEnabled = true
            tv_sendcode?.setTextColor("#FFFFFF".toColorInt())
            tv_sendcode?.setBackgroundResource(R.drawable.shape_corner15_colorfe7387)
        } else {
            tv_sendcode?.isSelected = false
            tv_sendcode?.isEnabled = false
            tv_sendcode?.setTextColor("#B7B7B7".toColorInt())
            tv_sendcode?.setBackgroundResource(R.drawable.shape_corner15_colorf5f5f5)
        }
    }


    /**
     * Closes this screen directly if a binding activity or main activity is already on the stack;
     * otherwise opens main first and closes in the callback.
     */
    fun jumpToMainActivity() {
        when {
            ActivityStack.getInstance().hasAccountBindingActivity() -> {
                this.removeFromStack()
                this.finish()
            }
            ActivityStack.getInstance().hasMainActivity() -> {
                this.removeFromStack()
                this.finish()
            }
            else -> {
                service.jumpToMain(this) {
                    this.removeFromStack()
                    this.finish()
                }
            }
        }
    }

    /**
     * Accepts only the ten digit characters and asks for the phone keypad.
     */
    private class PhoneDigitKeyListener : NumberKeyListener() {

        override fun getAcceptedChars(): CharArray {
            return "0123456789".toCharArray()
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_PHONE
        }
    }

    /**
     * Same filter and keypad as the phone field, used on the code input.
     */
    private class SmsDigitKeyListener : NumberKeyListener() {

        override fun getAcceptedChars(): CharArray {
            return "0123456789".toCharArray()
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_PHONE
        }
    }

}
