/*
 * Runs the launch screen. It checks connectivity, asks for privacy consent until that is accepted,
 * fetches a screenshot switch, validates the stored login, and then routes to login, profile
 * completion, real-name certification, or the main or link page. Control goes onCreate,
 * checkNetWork, then the consent dialog or requestPermissions, then canScreenShots, checkLogin and
 * isCanIntoMainPage, and finally realNameUserCert or one of the jump methods. The screenshot and
 * certification requests are retried one second after each failure, with no limit on retries.
 * Every page change goes through the injected SGJumpService, and most of its callbacks finish this
 * activity.
 */
package com.garnevio.xiangyue.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.BuildConfig
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.RmApplication
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import com.garnevio.xiangyue.rmbasecomponent.span.CustomClickableSpan
import app.util.AppConfig
import app.util.AppUtils
import app.util.CommonToast
import app.util.FeatureSwitches
import app.util.PermissionUtils
import app.statusbar.StatusBarUtils
import app.ui.dialog.SplashTipsDialog
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import app.support.AppContext
import com.garnevio.xiangyue.repository.source.api.CheckCanScreenShots
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserCertDetail
import com.garnevio.xiangyue.rmbasecomponent.RmBuildConfig
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import app.log.IkLog
import app.user.model.SessionInfo
import app.user.model.ValidateCallback
import q.a.i0.e.error.ErrorInfo
import java.util.concurrent.TimeUnit

@Route(path = "/first/splash")
class SplashActivity : BaseActivity() {

    /**
     * ARouter.inject in onCreate fills this from the "link_url" extra. jumpToMain opens the main
     * page when it is blank and the link page otherwise.
     */
    @Autowired(name = "link_url")
    @JvmField
    var link: String = ""
    private var disposable: Disposable? = null
    /**
     * Koin resolves this lazily on first use, so nothing is created until a jump or a login step
     * needs it.
     */
    private val service: SGJumpService by inject()
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)
    @JvmField
    var requestSwitchCount = 0

    fun getRequestSwitchCount() = requestSwitchCount

    fun setRequestSwitchCount(count: Int) {
        requestSwitchCount = count
    }

    /**
     * A null token is sent as an empty string rather than skipping the request.
     */
    fun canScreenShotsOf(token: String?) = canScreenShots(token.orEmpty())

    fun realNameUserCertOf() = realNameUserCert()

    fun financeApiOf() = financeApi

    override fun getLayoutId(): Int = R.layout.activity_splash

    companion object {
        /** The consent dialog's agree action continues the start here. */
        @JvmStatic
        fun requestPermissionsFrom(activity: SplashActivity) {
            activity.requestPermissions()
        }

        @JvmStatic
        fun canScreenShotsOf(activity: SplashActivity, token: String?) = activity.canScreenShotsOf(token)

        @JvmStatic
        fun realNameUserCertOf(activity: SplashActivity) = activity.realNameUserCert()

        /**
         * Exposes the lazily injected userApi, so the first call through here triggers its
         * resolution.
         */
        @JvmStatic
        fun userApiOf(activity: SplashActivity) = activity.userApi
    }

    /**
     * 判断是否可以截图
     */
    private fun canScreenShots(token: String) {
        // The handler catches exceptions that escape the block, for example from checkLogin or
        // from saving the config, and reschedules the whole check after one second.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            RxExecutors.Computation.delay({ canScreenShots(token) }, 1, TimeUnit.SECONDS)
        }) {
            // A failed request becomes null here and is retried one second later.
            val result = withContext(Dispatchers.IO) {
                try {
                    financeApi.getCanScreenShots(token)
                } catch (throwable: Throwable) { null }
            }
            if (result == null) {
                RxExecutors.Computation.delay({ canScreenShots(token) }, 1, TimeUnit.SECONDS)
                return@launch
            }
            result?.let { apiResponse ->
                if (apiResponse.dm_error != 0) {
                    CommonToast.showError(apiResponse.error_msg)
                    RxExecutors.Computation.delay({ canScreenShots(token) }, 1, TimeUnit.SECONDS)
                } else {
                    // If data is null, CAN_SKI_SHOTS keeps its previous value, but the flow still
                    // goes on to checkLogin.
                    val shots = apiResponse.data as CheckCanScreenShots?
                    shots?.let {
                        withContext(Dispatchers.IO) {
                            RmBuildConfig.CAN_SKI_SHOTS = it.can()
                        }
                        // the other client switches are stored for the pages that read them
                        saveScreenShotsConfig(it, apiResponse)
                    }
                    // Reached only after a response with dm_error 0, so every route out of the
                    // splash passes through this check first.
                    checkLogin()
                }
            }
        }
    }

    /**
     * 判断是否登录
     */
    private fun checkLogin() {
        // When no login is stored, the session check is skipped and the login page opens directly.
        if (ProfilePresenter.getInstance().isLogin()) {
            ProfilePresenter.getInstance().checkLoginState(object : ValidateCallback {
                override fun onSuccess(entity: SessionInfo) {
                    // A session reported invalid, or a missing cached user, both send the user to
                    // login rather than the main flow.
                    if (!entity.valid) {
                        jumpLoginActivity()
                        return
                    }
                    val user = ProfilePresenter.getInstance().getUserInfo()
                    if (user == null) {
                        jumpLoginActivity()
                        return
                    }
                    isCanIntoMainPage(user)
                }

                // Error 604 forces a new login. Any other failure falls back to the locally held
                // user info and carries on as if the session had validated.
                override fun onFailure(error: ErrorInfo) {
                    // 604 时重新登录
                    if (error.errorCode == 604) {
                        jumpLoginActivity()
                    } else {
                        val gsUserInfo = ProfilePresenter.getInstance().getUserInfo()
                        if (gsUserInfo == null) {
                            jumpLoginActivity()
                        } else {
                            isCanIntoMainPage(gsUserInfo)
                        }
                    }
                }
            })
        } else {
            jumpLoginActivity()
        }
    }

    /**
     * 这里检测网络
     */
    private fun checkNetWork(normal: () -> Unit) {
        // The first-launch flag is cleared before branching, so it is false whether or not the
        // network is ready.
        val isNetworkReady = AppUtils.isNetworkConnected()
        AppConfig.getInstance().putValue("app_is_first_launcher", value = false)
        if (isNetworkReady) {
            normal()
        } else {
            NetOnlineChecker(this, normal)
        }
    }

    private fun delayJump(action: Runnable) {
        // Schedules the action through RxExecutors with a zero delay instead of running it inline
        // on the caller.
        RxExecutors.Computation.delay(action, 0, TimeUnit.SECONDS)
    }

    /**
     * 进入首页
     *
     */
    private fun jumpToMain() {
        delayJump {
            if (link.isNullOrBlank()) {
                service.toMainPage(this) { finish() }
            } else {
                service.toLinkPage(this, link) { finish() }
            }
        }
    }

    /**
     * 跳转信息完善页面
     */
    private fun jumpUserPerfectActivity() {
        delayJump {
            service.toUserPerfectPage(this) { finish() }
        }
    }

    /**
     * super is not called, so the back key cannot leave the splash while the flow is running.
     */
    override fun onBackPressed() {
        //不做任何操作
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result carrying PermissionUtils' request code starts the requestPermissions step
        // again.
        if (requestCode == PermissionUtils.getRequestCode()) {
            requestPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         StatusBarUtils.setStatusBarMode(window,false)
        ARouter.getInstance().inject(this)

        // When another activity already roots this task, the splash removes itself and finishes
        // without running any launch step.
        if (!isTaskRoot) {
            IkLog.logInfo("KK","Splash isTask Root")
            removeFromStack()
            finish()
            return
        }
        checkNetWork {
            // While hasCheckPrivacy reads false, each launch shows the consent dialog instead of
            // continuing directly.
            if (!AppConfig.getInstance().get(AppConfig.keys.hasCheckPrivacy, false)) {
                SplashTipsDialog.create(
                        context = this,
                        title = getString(R.string.personal_information_guide),
                        content = agreementText(),
                        negativeText = getString(R.string.disagree_and_quit),
                        positiveText = getString(R.string.agree_and_continue),
                        negativeListener = OnCreateDismissAction(this),
                        positiveListener = OnCreateAgreeAction(this)
                )
            } else {
                requestPermissions()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, so whatever disposable is held does not outlive the visible
        // screen.
        disposable?.dispose()
    }

    /**
     * In the shown code, this step marks privacy as agreed on the application, sets appStarted,
     * and starts the screenshot check with the stored token, or an empty one.
     */
    private fun requestPermissions() {
        scanSemaphore {
            (AppContext.getAppContext() as? RmApplication)?.apply {
                setPrivacyAgreed(true)
            }
            FeatureSwitches.appStarted = true
            // The empty handler swallows exceptions. canScreenShots launches its own coroutine, so
            // this outer launch only starts it.
            lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                canScreenShots(ProfilePresenter.getInstance().getToken().orEmpty())
            }
        }
    }

    /**
     * 页面进入 created 状态后执行 run
     */
    private fun scanSemaphore(run: () -> Unit) {
        // launchWhenCreated holds run until the lifecycle is at least CREATED. It pauses it again
        // if the lifecycle drops below that.
        lifecycleScope.launchWhenCreated {
            run()
        }
    }

    /**
     * 根据用户信息判断能否进入首页
     * @param gsUserInfo GSUserInfo
     */
    fun isCanIntoMainPage(gsUserInfo: GSUserInfo) {
        // Entry needs both a complete profile and a non-empty nickname. A null profile gives a
        // null nick, which counts as empty, so the user is sent to the profile page.
        if (ProfilePresenter.getInstance().isProfileComplete() && !TextUtils.isEmpty((gsUserInfo.profile as GSProfile?)?.nick)) {
            // Certified users go straight to the main page. Uncertified users get a server check
            // in realNameUserCert before anything else opens.
            if (ProfilePresenter.getInstance().isRealNameCertified()) {
                //已经验证实名和用户信息
              jumpToMain()
            } else if (!ProfilePresenter.getInstance().isRealNameCertified()) {
                //未实名，去实名
                realNameUserCert()

            } else {
                //实名了，既然去
               jumpToMain()
            }
        } else {
            //用户信息未填写
            jumpUserPerfectActivity()
        }
    }

    /**
     * 用户真实姓名
     */
    private fun realNameUserCert() {
        // getUserCertDetail is not wrapped in try, so a thrown request error reaches this handler
        // and retries after one second.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            RxExecutors.Computation.delay({ realNameUserCert() }, 1, TimeUnit.SECONDS)
        }) {
            val resultResult = withContext(Dispatchers.IO) {
                userApi.getUserCertDetail()
            }
            if (resultResult.isSuccess) {
                val data = resultResult.data as UserCertDetail?
                if (data?.is_cert == 1) {
                    jumpToMain()
                } else {
                    // The certification page is opened with the argument 3.
                    service.toRealNameCertPage(this@SplashActivity, 3) {//跳转实名认证页面

                    }
                }
            } else {
                // A response that is not a success is retried after one second, with no retry
                // limit.
                RxExecutors.Computation.delay({ realNameUserCert() }, 1, TimeUnit.SECONDS)
            }
        }
    }

    private fun jumpLoginActivity() {
        // If pre-login fails, the login page opens without a number; each emitted model opens it
        // with the one-tap number taken from that model.
        FenroNiaUtils.getPhoneInfo()
                .catch {
                    IkLog.logInfo("FenroNiaUntils", it.message)
                    service.jumpToLogin(this@SplashActivity, FenroniaModel(), false, callback = { finish() })
                }
                .onEach { model ->
                    service.jumpToLogin(this@SplashActivity, FenroNiaUtils.getFenroniaModel(model), false, callback = { finish() })
                }
                .launchIn(lifecycleScope)
    }

    /**
     * Builds the consent text as the thanks text, then the user agreement link, the joining word,
     * the privacy policy link and the description. Each link span covers its whole inserted string
     * and opens its own URL from BuildConfig.
     */
    private fun agreementText(): CharSequence {
        val builder = SpannableStringBuilder(getString(R.string.thanks_for_using))
        builder.append(
                SpannableString(getString(R.string.user_agreement)).apply {
                    setSpan(CustomClickableSpan().apply {
                        // Both links share this color and underline, so a style change must be
                        // made in both spans.
                        textColor = resources.getColor(R.color.color_ff4b65)
                        withUnderLine = true
                        clickAction = {
                            jumpToBrowser(BuildConfig.USER_HTTP_URL)
                        }
                    }, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        ).append(getString(R.string.and)).append(
                SpannableString(getString(R.string.privacy_policy)).apply {
                    setSpan(CustomClickableSpan().apply {
                        textColor = resources.getColor(R.color.color_ff4b65)
                        withUnderLine = true
                        clickAction = {
                            jumpToBrowser(BuildConfig.PRIVACY_HTTP_URL)
                        }
                    }, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        ).append(getString(R.string.policy_description))
        return builder
    }

    /**
     * @param url String
     */
    private fun jumpToBrowser(url: String) {
        // Any exception while parsing the URL or starting the chooser is caught and ignored, so a
        // link tap never crashes the consent dialog.
        try {
            val intent = Intent().apply {
                action = "android.intent.action.VIEW"
            }
            val contentUrl = Uri.parse(url)
            intent.data = contentUrl
            // When no app can handle the URL, only a toast is shown. When one can, the chooser
            // opens.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(intent, "请选择浏览器"))
            } else {
                CommonToast.show("没有找到浏览器")
            }
        } catch (e: Exception) {
        }
    }
}
