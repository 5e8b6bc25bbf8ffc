package com.garnevio.xiangyue

import android.util.Base64
import app.common.user.LongConnectionManager
import app.db.dao.RecordDao
import app.user.profile.ProfilePresenter
import com.netease.htprotect.result.AntiCheatResult
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.repository.source.api.DynamicClientSwitch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.app.Dialog
import app.log.IkLog
import app.activity.stack.ActivityStack
import app.media.LogoutHelper
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import kotlin.coroutines.CoroutineContext
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.navigation.NavigationRouter
import app.ui.dialog.PortraitUploadDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import androidx.lifecycle.lifecycleScope
import com.garnevio.xiangyue.commoncomponent.heartbeat.GSHeartbeatManager
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TipsDialog
import app.util.CommonToast
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch

/**
 * The main page (/tab/main, behind MainActivityInterceptor): four tabs, hall, moments, messages and
 * mine, each fragment added once and then shown or hidden.
 */
@Route(path = "/tab/main")
class MainActivity : BaseActivity() {

    @Autowired(name = "link_url")
    @JvmField
    var linkUrl: String = ""

    val presenter = MainActivityPresenter(this)
    val apiService: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val navigationRouter: NavigationRouter by inject()
    private val jumpService: SGJumpService by inject()
    private var portraitDialog: PortraitUploadDialog? = null
    // The tab pages live in other components; each is made from its class name, and a page whose
    // component is not in this build stays an empty page.
    private val tabs: List<Fragment> by lazy {
        TAB_PAGES.map { name ->
            try {
                supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
        }
    }
    private val tabIds = intArrayOf(R.id.tab_hall, R.id.tab_moment, R.id.tab_message, R.id.tab_mine)

    override fun getLayoutId(): Int = R.layout.activity_main

    fun getXiangyueApi() = apiService

    // The same user API under the other names the helpers beside this page use.
    fun getApi() = apiService

    @get:JvmName("apiOf")
    val api: GSUserApi get() = apiService

    @get:JvmName("xiangyueApiOf")
    val xiangyueApi: GSUserApi get() = apiService

    /** The certification prompt on screen, if any (CertStateAction). */
    var dialog: Dialog? = null

    private var privacyDialog: Dialog? = null

    private val batchSayHello by lazy { BatchSayHelloPopupWindow(this) }

    /** The one-click chat dialog on screen, if any (RePickupRequest). */
    var chatDialog: app.dialog.OneClickChatDialog? = null

    /** Swaps a picked user of the one-click chat for a new one (RePickupRequest). */
    suspend fun rePickupResult(request: com.garnevio.xiangyue.repository.source.api.ManRePickupRequest) =
        RePickupCoroutine(this, request).execute() ?: app.api.ApiResponse()

    /** Work waiting for the page to come back (PendingTaskRunnable). */
    var pendingTask: Runnable? = null

    fun getMainContext() = navigationRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        tabIds.forEachIndexed { index, id -> findViewById<TextView>(id).setOnClickListener { showTab(index) } }
        showTab(0)
        // the floating batch-greeting button, where the server offers it (hall and messages pages)
        androidx.lifecycle.ViewModelProvider(this)[com.garnevio.xiangyue.repository.MainViewModel::class.java].checkBatchSayHelloButton()
        GSHeartbeatManager.init(this)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        checkPrivacy()
        // the app database's old rows: played-voice records (30 days) and first-chat marks (a day)
        lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler)) { deleteData(); ClearExpiredChatsCoroutine().execute() }
        // a deep link the start was opened with (splash link_url) opens over main
        if (linkUrl.isNotBlank()) {
            com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage.execute(this, android.net.Uri.parse(linkUrl))
        }
    }

    /** The privacy terms changed since the user agreed: agree (then go on) or leave. */
    private fun checkPrivacy() {
        lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, this)) {
            val result = withContext(Dispatchers.IO) { checkPrivacyUpdateResult() } ?: return@launch
            if (result.isSuccess() && result.data != null && result.data!!.is_agree == 0) {
                privacyDialog = DoubleButtonDialog.showDialog(
                    this@MainActivity,
                    content = getString(R.string.main_privacy_updated),
                    negativeText = getString(R.string.main_privacy_disagree),
                    negativeListener = PrivacyDismissLambda(this@MainActivity),
                    positiveText = getString(R.string.main_privacy_agree),
                    positiveListener = PrivacyAgreeLambda(this@MainActivity, result)
                )
            } else {
                checkUpdate(this@MainActivity)
            }
        }
    }

    fun toHome() {
        showTab(0)
    }

    override fun onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The sign-in task dialog on screen, if any. */
    private var signTaskDialog: app.chat.input.SignTaskDialog? = null

    /** The reward list of the sign-in task dialog (SignRewardHandler marks the day signed). */
    lateinit var adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>

    /** The app's /tab/main?type=4 link (SGSchemeManage) asks main for the male task dialog, its type=0 for the hall's popularity page; its /main?tab=N link for tab N; a 61000 for the profile card. */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onTagPair(pair: app.user.profile.model.TagPair) {
        if (pair.tag == "SHOW_MALE_TASK_DIALOG") {
            showMaleTaskDialog()
        } else if (pair.tag == "switch_homepage_tab") {
            showTab(pair.extraString.toIntOrNull()?.takeIf { it in tabIds.indices } ?: 0)
        } else if (pair.tag == "GO_TO_POPULAR") {
            // the /tab/main?type=0 link: the hall's popularity page
            showTab(0)
            org.greenrobot.eventbus.EventBus.getDefault().post(com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean("show_popular", ""))
        } else if (pair.tag == "guide_complete_information") {
            // 61000 (profile incomplete) of the withdraw pages and the chat: the card of that scene
            jumpService.jumpToGuideComplete(this, pair.extraString)
        } else if (pair.tag == "change_account") {
            // the portrait prompt's "change account": leaving the account is confirmed first
            DoubleButtonDialog.showDialog(this, content = getString(R.string.main_logout_confirm),
                negativeText = getString(R.string.main_logout_cancel), negativeListener = ::logoutDialogAction,
                positiveText = getString(R.string.main_logout_ok), positiveListener = ConfirmDialogAction(this))
        }
    }

    /** The sign-in list; its dialog's sign button takes the day's reward (SignRewardHandler). */
    private fun showMaleTaskDialog() {
        lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, this)) {
            val result = withContext(Dispatchers.IO) { MaleSignListFetcher(this@MainActivity).invoke() }
            val data = result.data
            if (!result.isSuccess() || data?.sign_tab?.sign_reward_list.isNullOrEmpty()) return@launch
            signTaskDialog?.dismiss()
            val dialog = app.chat.input.SignTaskDialog(this@MainActivity, data!!, { _, signData ->
                lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, this@MainActivity)) {
                    SignRewardHandler(signData, this@MainActivity).invoke()
                }
            }, { it.dismiss() })
            signTaskDialog = dialog
            dialog.show()
            adapter = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_sign).adapter!!
        }
    }

    /** The day's reward is taken: the task dialog closes with the task-finished animation. */
    fun onTimerButton() {
        signTaskDialog?.let { FinishTaskDismissAction(it) }
        signTaskDialog = null
    }

    /** Shows why the user can't go on uncertified; the prompt leads to real-name certification. */
    fun showCertState(state: Int) {
        dialog?.dismiss()
        dialog = TipsDialog.showDialog(this, getString(R.string.main_cert_required), {
            jumpService.jumpToRealNameCert(this, state) { refreshUserCertStatus() }
        })
    }

    /** Asks the server for the real-name state (0 = certified) and acts on it. */
    fun refreshUserCertStatus() {
        lifecycleScope.launch(PoorNetworkRetryHandler(this)) {
            val result = withContext(Dispatchers.IO) { certStatusRequest() }
            val realName = result?.data?.cert?.firstOrNull { it.cert_key == 3 }
            CertStateAction(this@MainActivity, if (realName?.cert_status == 3) 0 else realName?.cert_status).run()
        }
    }

    fun retryAfterPoorNetwork() {
        refreshUserCertStatus()
    }

    /** The dynamic client switch once more (DynamicClientSwitchRetryRunnable, a second after a failure). */
    fun retryDynamicClientSwitch() {
        runOnUiThread { launchDynamicClientSwitch() }
    }

    internal suspend fun fetchDynamicClientSwitch(acResult: AntiCheatResult): GSBaseResponse<DynamicClientSwitch?> =
        fetchDynamicClientSwitch(this, acResult) ?: GSBaseResponse()

    /** The moment tab shows only where the switch allows it. */
    fun updateMomentTab(show: Boolean) {
        findViewById<TextView>(R.id.tab_moment).visibility = if (show) android.view.View.VISIBLE else android.view.View.GONE
    }

    /** The fate-recommend switch is stored; the pages that show it read it again. */
    fun applyUserRecommendValue(open: Boolean) {
        org.greenrobot.eventbus.EventBus.getDefault().post(com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean("RECOMMOND_CHANGE", open.toString()))
        // not recommended yet: the fate-recommend prompt, until it was declined three times
        val rejected = app.util.AppConfig.getCommonStore().get(app.util.AppConfig.keys.rejectRecommendCount, 0)
        if (!open && rejected < 3 && luckDialog?.isShowing != true) {
            luckDialog = com.garnevio.xiangyue.dialog.LuckRecommendDialog.create(this, RecommendDialogAction) { openFateRecommend(it) }
        }
    }

    private var luckDialog: Dialog? = null

    /** The prompt's "open": the server records it, then the pages show the user as recommended. */
    private fun openFateRecommend(dialog: Dialog) {
        lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, this)) {
            val result = withContext(Dispatchers.IO) { FateRecommendToggleRequest(this@MainActivity, true).invoke() }
            if (result?.isSuccess() == true) {
                app.util.AppConfig.getCommonStore().put(app.util.AppConfig.keys.openFadeRecommendation, value = true)
                app.util.AppConfig.getCommonStore().put(app.util.AppConfig.keys.rejectRecommendCount, value = 4)
                org.greenrobot.eventbus.EventBus.getDefault().post(com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean("RECOMMOND_CHANGE", ""))
                dialog.dismiss()
            }
        }
    }

    /** The part of the switch this page shows: the portrait re-audit state. */
    suspend fun applyDynamicClientSwitchUi(dcs: DynamicClientSwitch, activity: MainActivity) = applyPortraitAuditStatus(dcs, activity)

    /** Sends the online heartbeat every minute while the page lives. */
    fun startOnlineHeart() {
        lifecycleScope.launch(ErrorFinishHandler(CoroutineExceptionHandler, this)) {
            while (true) {
                withContext(Dispatchers.IO) { userCenterOnlineResult() }
                delay(60_000)
            }
        }
    }

    fun retryRequest() {
        runOnUiThread { startOnlineHeart() }
    }

    fun retry() {
        runOnUiThread { refreshUserCertStatus() }
    }

    fun onCoroutineFailed() {
        RxExecutors.Computation.delay(OnlineHeartRetryRunnable(this), 1, TimeUnit.SECONDS)
    }

    fun onRequestError() {
        runOnUiThread { CommonToast.showShort(getString(R.string.poor_network)) }
    }

    fun runPendingTask() {
        val task = pendingTask
        pendingTask = null
        task?.run()
    }

    /** Album or camera permission granted: the portrait is changed on the profile edit page. */
    fun dealHasPermissionsAlbum() {
        jumpService.jumpToProfileEdit(this)
    }

    fun dealHasPermissionsCamera() {
        jumpService.jumpToProfileEdit(this)
    }

    fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, fragment ->
            if (i == index) {
                if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fl_main_content, fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).isSelected = i == index }
        batchSayHello.checkShowPopupWindow(tabs[index].javaClass.name)
    }

    /** The newcomer gift bag, offered once to each user (ExpiringCache's newGiftbagHasShowedKey); its confirm takes it (GiftBagCallback). */
    fun showGiftBag() {
        val key = app.cache.expiry.ExpiringCache.CacheKeys.newGiftbagHasShowedKey
        lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, this)) {
            val firstTime = withContext(Dispatchers.IO) {
                app.cache.expiry.ExpiringCache.getCachedValue(key).isNullOrEmpty()
                    .also { if (it) app.cache.expiry.ExpiringCache.saveValue(1, key, "1", 0, null) }
            }
            if (!firstTime) return@launch
            com.garnevio.xiangyue.dialog.GiftBagDialog(this@MainActivity, GiftBagCallback(this@MainActivity)).show()
        }
    }

    /** The portrait passed its audit again: a re-audit prompt still showing is closed. */
    fun handlePortraitAuditNormal() {
        portraitDialog?.dismiss()
        portraitDialog = null
    }

    /** The portrait must be uploaded again: the prompt leads to the profile edit page. */
    fun handlePortraitReAudit(status: Int?) {
        if (portraitDialog?.isShowing == true) return
        portraitDialog = PortraitUploadDialog.createAndShow(this, status ?: 0, { jumpService.jumpToProfileEdit(this) }, { it.dismiss() })
    }



    suspend fun getIconResult() = getXiangyueApi().getAppIcons()

    /**
     * 获取黑名单
     */
    suspend fun getPorhibitEditInformationResult() = getXiangyueApi().checkUserDetailForBlack()


    /**
     * 获取banner
     */
    suspend fun getBannerResult() = getXiangyueApi().getFeedBannerV2()

    // One-tap login failed: open the login page without a phone model
    internal suspend fun onFenroNiaError(errorInfo: Throwable) {
        IkLog.logError("FenroNiaUntils", errorInfo.message)

        // No phone model is passed here, unlike onFenroNiaPhone. The callback still closes every
        // activity and logs out, as on that path.
        getMainContext().jumpToLogin(this) {
            ActivityStack.getInstance().finishAll()
            LogoutHelper.logout(this@MainActivity)
        }

    }

    internal suspend fun onFenroNiaPhone(phoneModel: FenroNiaPhoneModel) {
        getMainContext().jumpToLogin(this, FenroNiaUtils.getFenroniaModel(phoneModel)) {
            ActivityStack.getInstance().finishAll()
            LogoutHelper.logout(this@MainActivity)
        }
    }

    /**
     * Keyed by CoroutineExceptionHandler so the context lookup finds it. Uncaught failures of a
     * root coroutine carrying it are only logged by message, not rethrown.
     */
    class ClearDataErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            IkLog.logError("数据清除报错", exception.message)
        }
    }

    private fun handleEventAction() {

    }
    private fun logoutDialogAction(dialog: Dialog) {
        dialog.dismiss()
    }


    companion object {

        fun getXiangyueApi(activity: MainActivity) = activity.apiService

        /** The gift bag was confirmed (GiftBagCallback): its state is asked again (GiftBagResultCoroutine). */
        fun refreshGiftBag(activity: MainActivity) {
            activity.lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, activity)) {
                val result = withContext(Dispatchers.IO) { GiftBagResultCoroutine(activity).execute() }
                IkLog.logInfo("refreshGiftBag", result?.data?.toString())
            }
        }

        /** Not logged in: the login page, with the one-tap phone number when the SDK has one. */
        fun navigateToLogin(activity: MainActivity) {
            activity.lifecycleScope.launch {
                FenroNiaUtils.getPhoneInfo().catch { activity.onFenroNiaError(it) }.collect { activity.onFenroNiaPhone(it) }
            }
        }

        fun agreeUserPrivacy(activity: MainActivity, version: Long) {
            activity.lifecycleScope.launch(PoorNetworkToastHandler(CoroutineExceptionHandler, activity)) {
                val result = withContext(Dispatchers.IO) { activity.agreeUserPrivacyResult(version) }
                if (result.isSuccess()) {
                    activity.privacyDialog?.dismiss()
                    activity.privacyDialog = null
                    checkUpdate(activity)
                }
            }
        }

        /** The update check; whatever it answers, the page goes on to its own work. */
        fun checkUpdate(activity: MainActivity) {
            activity.lifecycleScope.launch(FallbackExceptionHandler(CoroutineExceptionHandler, activity)) {
                val result = withContext(Dispatchers.IO) { activity.checkUpdateResult() }
                IkLog.logError("checkUpdate", result?.data?.toString())
                // a newer release is offered: forced (mode 1) or once a day (mode 2)
                com.garnevio.xiangyue.commoncomponent.utils.UpdateUtils.setVersionData(result?.data)
                com.garnevio.xiangyue.commoncomponent.utils.UpdateUtils.checkVersion()
                proceedToMain(activity)
            }
        }

        fun proceedToMain(activity: MainActivity) {
            activity.startOnlineHeart()
            activity.showGiftBag()
            activity.launchDynamicClientSwitch()
            if (!ProfilePresenter.getInstance().isCertified()) {
                activity.refreshUserCertStatus()
            }
        }

        fun onCoroutineFailure(activity: MainActivity) {
            activity.onRequestError()
        }

        /** The update check failed: the page still goes on. */
        fun onFallbackError(activity: MainActivity) {
            activity.runOnUiThread { proceedToMain(activity) }
        }

        private val TAB_PAGES = listOf(
            "com.garnevio.xiangyue.hallcomponent.HallHomeFragment",
            "com.garnevio.xiangyue.rmusercomponent.view.blog.MicroblogHomeFragment",
            "com.garnevio.xiangyue.imbizcomponent.fragment.MsgHomeFragment",
            "com.garnevio.xiangyue.rmusercomponent.view.GSUserVMFragment"
        )

        //处理通话记录
        private val dealUserCallRecord: () -> Unit = { }
        suspend fun deleteData(): Unit {
            withContext(Dispatchers.Default){
                var audioRecordDao: RecordDao? = RomanAppDatabase.getInstance().audioRecordDao
                audioRecordDao?.deleteOlderThan(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)
            }
        }

        private suspend fun applyPortraitAuditStatus(
            dcs: DynamicClientSwitch,
            activity: MainActivity
        ): Unit = coroutineScope {
            // coroutineScope waits for this child, so the call returns only after the chosen
            // handler has run.
            launch {
                // Both branches require the user to be uncertified, so a certified user gets
                // neither handler whatever the status.
                if (dcs.portrait_re_audit_status == 0
                    && !ProfilePresenter.getInstance().isCertified()
                ) {
                    activity.handlePortraitAuditNormal()
                } else if (dcs.portrait_re_audit_status != 0
                    && !ProfilePresenter.getInstance().isCertified()
                ) {
                    // The flag is cleared before the re-audit handler runs, so that handler sees
                    // the user as uncertified.
                    LongConnectionManager.hasCert = false
                    activity.handlePortraitReAudit(dcs.portrait_re_audit_status)
                }
            }
        }

        class CoroutineErrorHandler(key: kotlin.coroutines.CoroutineContext.Key<*>) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
            /**
             * This only prints the stack trace; the exception is not rethrown.
             */
            override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        private suspend fun fetchDynamicClientSwitch(activity: MainActivity, acResult:AntiCheatResult): GSBaseResponse<DynamicClientSwitch?>? {
            return withContext(Dispatchers.IO) {
                // NO_WRAP keeps the Base64 token on one line, so no line breaks are sent inside
                // the request value.
                activity.apiService.getDynamicClientSwitch("", 1, Base64.encodeToString(acResult.token.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
            }
        }
    }
}
