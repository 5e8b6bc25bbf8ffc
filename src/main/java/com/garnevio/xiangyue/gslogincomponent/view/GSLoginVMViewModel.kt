/*
 * Runs the login page's steps and reports them only through LiveData. The SMS code request,
 * one-tap login, number lookup and WeChat binding go through SDK callbacks and use postValue,
 * which works from any thread. The phone-code login and the deletion cancel run in the base
 * model's launch, with a success block and an error block, and set values directly. One-tap login
 * is a chain: number lookup first, then quickLogin. Failures of these steps are reported through
 * errorState; WeChat login and binding report through wxLoginResult. The private account API is
 * reached from outside only through the companion's getAccountApi.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import androidx.lifecycle.MutableLiveData
import app.fenronia.FenroniaSdk
import app.upload.bridge.Resource
import app.user.client.UserSdk
import app.user.profile.model.UserProfile
import app.util.FeatureSwitches
import app.wechat.WechatManager
import app.wechat.callback.BindCallback
import app.wechat.config.WechatConstants
import app.login.callback.LifecycleEventHandler
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.WXLogin
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import fenronia.callback.PhoneLoginCallback as FenroniaPhoneCallback
import fenronia.callback.ResultCallback
import org.koin.java.KoinJavaComponent
import q.a.i0.e.error.ErrorInfo
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

/**
 * The login page's model (/login/login): SMS code and phone login, one-tap login, WeChat login and
 * cancelling an account deletion. Results go to the LiveData the page observes.
 */
class GSLoginVMViewModel : GSBaseViewModel() {

    /** A failed step: code 20013 (banned) opens the forbidden dialog with realMessage, others toast displayMessage. */
    class ErrorState(val code: Int, val realMessage: String?, val displayMessage: String?)

    val loadingState = MutableLiveData<Boolean>()
    val oneKeyLoginResult = MutableLiveData<GSUserInfo?>()
    val codeLoginResult = MutableLiveData<GSUserInfo?>()
    val errorState = MutableLiveData<ErrorState>()
    val wxLoginResult = MutableLiveData<WXLogin>()
    val cancelDeleteResult = MutableLiveData<Boolean>()

    private val accountApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /** A failed login: the error is shown and the login button enabled again (null result). */
    private val loginResult = object : MutableLiveData<Resource<GSUserInfo>>() {
        /**
         * Each set also raises errorState with the resource's code and message and clears
         * codeLoginResult, so one assignment drives both observers.
         */
        override fun setValue(value: Resource<GSUserInfo>?) {
            super.setValue(value)
            if (value != null) {
                errorState.value = ErrorState(value.code, value.message, value.message)
            }
            // This runs even for a null value, so setting null still tells the page that the code
            // login gave no user.
            codeLoginResult.value = null
        }
    }

    /**
     * The same LiveData as codeLoginResult, under the name the page uses.
     */
    fun getUserInfo(): MutableLiveData<GSUserInfo?> = codeLoginResult

    fun getLoginResult(): MutableLiveData<Resource<GSUserInfo>> = loginResult

    fun loginPasswordless(phone: String, code: String) {
        launch({
            // Spaces are stripped from the number before the code login; the action receives this
            // model.
            PhoneLoginAction(phone.replace(" ", ""), code, this@GSLoginVMViewModel).execute()
        }, {
            // A failure goes to PhoneLoginErrorHandler and codeLoginResult is cleared, so the page
            // can enable its button again.
            PhoneLoginErrorHandler().handle(it)
            codeLoginResult.value = null
        })
    }

    fun sendSmsCode(phone: String) {
        // The country code is fixed at "86". Success only clears loadingState, and nothing reports
        // that the code was sent.
        UserSdk.getInstance().requestPhoneLoginCode("86", phone.replace(" ", ""), object : LifecycleEventHandler {
            override fun onSuccess() {
                loadingState.postValue(false)
            }

            override fun onFailure(error: ErrorInfo) {
                errorState.postValue(ErrorState(error.errorCode, error.errorMessage, error.errorMessage))
            }
        })
    }

    fun oneKeyLogin() {
        // Set with value, so this must be called on the main thread; the callbacks below use
        // postValue instead.
        loadingState.value = true
        FenroniaSdk.getInstance().quickLogin(object : ResultCallback<UserProfile> {
            override fun onResult(result: UserProfile) {
                loadingState.postValue(false)
                oneKeyLoginResult.postValue(result)
            }

            override fun onError(error: Int, msg: String?) {
                // The failure path raises the global loginFailed switch and then posts both the
                // error and a null result.
                FeatureSwitches.loginFailed = true
                errorState.postValue(ErrorState(error, msg, msg))
                oneKeyLoginResult.postValue(null)
            }
        })
    }

    /** Takes the number for one-tap login first, then logs in with it. */
    fun startOneKeyAuth() {
        FenroniaSdk.getInstance().getPhoneInfo(object : FenroniaPhoneCallback {
            override fun onResult(laResult: FenroNiaPhoneModel?) {
                // The returned phone model is not used; any successful lookup goes straight on to
                // quickLogin.
                oneKeyLogin()
            }

            override fun onError(code: Int, msg: String?) {
                errorState.postValue(ErrorState(code, msg, msg))
            }
        })
    }

    fun wxLogin() {
        // Uses the user-info scope and an empty state string; WxLoginCallback receives this model.
        WechatManager.getInstance().loginWithWechat(WechatConstants.SCOPE_USER_INFO, "", WxLoginCallback(this))
    }

    /** A WeChat account with no binding yet is bound to the logged-in user, then reported like a login. */
    fun requestWechatBind(userInfo: UserProfile?) {
        WechatManager.getInstance().bindWechat(object : BindCallback {
            override fun onError(errCode: Int, errMsg: String) {
                wxLoginResult.postValue(WXLogin(errCode, null, errMsg))
            }

            override fun onSuccess() {
                // Success reports code 0 with the userInfo passed in, which may be null.
                wxLoginResult.postValue(WXLogin(0, userInfo, ""))
            }
        })
    }

    fun cancelDeleteAccount() {
        launch({
            // Only a non-null result with isSuccess true counts; a null result gives false.
            cancelDeleteResult.value = CancelDeleteAccountCall(this@GSLoginVMViewModel).execute()?.isSuccess == true
        }, {
            // An exception reports code -1 with the exception's message.
            errorState.value = ErrorState(-1, it.message, it.message)
            cancelDeleteResult.value = false
        })
    }

    companion object {
        /**
         * Static access to the private accountApi for callers outside this class.
         */
        @JvmStatic
        fun getAccountApi(model: GSLoginVMViewModel): GSUserApi = model.accountApi
    }
}
