/*
 * Drives the account settings screen. It reads stored switch states from AppConfig at
 * construction, builds and labels the rows and switches in initSettingView, and wires each row's
 * clicks either to navigation through SGJumpService or to local actions. Results from
 * GSSettingViewModel arrive through the LiveData observers set up in subscribe, so a tap on the
 * update row goes out through viewModel.checkUpdate and comes back into dealUpdateInfo. A switch
 * change flips a field, calls the server on the IO dispatcher inside lifecycleScope, and for city
 * visibility and fate recommendation writes AppConfig only once the server reports success. Each
 * onResume re-queries invite and certification status and registers an environment listener that
 * onPause removes; logout always ends in goToLogin.
 */
package com.garnevio.xiangyue.checkUpdate

import android.content.res.Resources
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.storage.StorageUtils
import app.util.AppConfig
import app.util.AppUtils
import app.util.CommonToast
import app.util.FileUtils
import app.util.MainHandler
import app.util.StringUtils
import app.util.NumberUtils
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import com.garnevio.xiangyue.checkUpdate.viewmodel.GSSettingViewModel
import com.garnevio.xiangyue.checkupdate.R
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents as ViewClickHelper
import app.cache.expiry.ExpiringCache as CacheStore
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog
import app.ui.dialog.BottomActionDialog
import app.ui.dialog.DoubleButtonDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import h.h0.a.l0.chat.ChatStateHolder
import app.event.bus.EventPoster
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkDialogShowTimeTrack
import app.time.format.CityVisibleOpenClickEvent
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel
import app.media.ImageLoadUtils
import app.media.LogoutHelper
import com.garnevio.xiangyue.commoncomponent.utils.UpdateUtils
import com.garnevio.xiangyue.commoncomponent.widget.SwitchButton
import app.download.ApkDownloader
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.InviteInfo
import com.garnevio.xiangyue.repository.source.api.ToggleCityVisibleRequest
import com.garnevio.xiangyue.repository.source.api.ToggleFateCommendationRequest
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import tech.fenmeria.chat.ChatHistoryManager
import app.env.EnvironmentFacade
import tech.fenmeria.obmemex.environment.IKEnvironment
import obmemex.listener.EnvListener as ObmeMexChangedObserver
import app.log.IkLog
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

@Route(path = "/setting/setting")
class GSSettingVMActivity : BaseMvvmActivity<GSSettingViewModel>() {
    private val colorDefaultValue = Color.parseColor("#FC7D05")
    private val colorHaveValue = Color.parseColor("#0F0F0F")
    /**
     * Shared loading dialog for logout and history clearing. It is lazy, so it is built on first
     * use, and the dismiss in onDestroy also builds it if it was never shown.
     */
    private val dialog by lazy { ZuoBanLoadingDialog(this) }
    internal val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    private val service: SGJumpService by inject()
    /**
     * Mirrors the fate-recommendation switch. The change listener flips this field instead of
     * reading isChecked, so it must stay in step with what the switch shows.
     */
    var isOpenFade: Boolean = false
    var isOpenCity: Boolean = false
    private var inviteInfo: InviteInfo? = null
    /**
     * Mirrors the match switch in the same way as isOpenFade: each change callback flips it before
     * it is sent on.
     */
    var pairReceived: Boolean = false
    /**
     * Set to true only when the cert status reply has all_cert_status 2, and never set back to
     * false in this class; onChargeSettingClick picks its target from it.
     */
    var isCert = false
    /**
     * Read once in init; while it is true, onAccountClick shows a toast instead of opening the
     * user_9 row's page.
     */
    private var isProhibitEditInformation = false
    /**
     * Created anew in each onResume and removed in onPause, so environment events reach this
     * screen only while it is in front.
     */
    private var obmeMexChangedObserver: ObmeMexChangedObserver? = null
    /**
     * Holds the last update dialog built by dealUpdateInfo.
     */
    var rmTipsDialog: ApkVersionUpdateDialog? = null

    /**
     * Runs at construction, before any view exists, so the switches set up in initSettingView
     * start from the stored values; each key defaults to false when unset.
     */
    init {
        isOpenFade = AppConfig.instance.get(AppConfig.keys.openFadeRecommendation, false)
        pairReceived = AppConfig.instance.get(AppConfig.keys.pairReceived, false)
        isOpenCity = AppConfig.instance.get(AppConfig.keys.openCityVisible, false)
        isProhibitEditInformation =
            AppConfig.instance.get(AppConfig.keys.isProhibitEditInformation, false)
    }

    override fun getLayoutId() = R.layout.user_activity_setting

    override fun createViewModel() = GSSettingViewModel::class.java

    /**
     * The observers are bound to this activity as lifecycle owner, so their callbacks run only
     * while it is at least started.
     */
    override fun subscribe() {
        viewModel.toastData.observe(this) {
            CommonToast.showShort(it)
        }
        viewModel.updateModelData.observe(this) {
            dealUpdateInfo(it)
        }
        // The server value replaces the local field, then the switch is redrawn with the same
        // reset and setChecked pair used in initSettingView.
        viewModel.fateRecommendationData.observe(this) {
            isOpenFade = it
            findViewById<SwitchButton>(R.id.sb_fate_recommendation).reset(isOpenFade, true)
            findViewById<SwitchButton>(R.id.sb_fate_recommendation).setChecked(isOpenFade)
        }
        viewModel.pairButtonData.observe(this) {
            // A null item, or a show that is not true, hides the match row.
            if (it?.show == true) {
                findViewById<ConstraintLayout>(R.id.cl_match).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_match).visibility = View.GONE
            }
        }
    }

    /**
     * Views are labelled and wired first, then the view model is asked for the saved settings,
     * whose answer reaches the fateRecommendationData observer.
     */
    override fun initActivity() {
        initSettingView()
        viewModel.loadSettings()
    }

    override fun onResume() {
        super.onResume()
        // Invite and cert status are fetched again on every return to the screen, so changes made
        // on pages opened from here appear when the user comes back.
        queryInviteInfo()
        requestGetUserCertStatus()
        // An environment becoming ready triggers logout; onEnvironmentChanged does nothing.
        obmeMexChangedObserver = object : ObmeMexChangedObserver {
            override fun onEnvironmentReady(currentEnv: IKEnvironment) {
                logout()
            }

            override fun onEnvironmentChanged(
                currentEnv: IKEnvironment,
                upcomingEnv: IKEnvironment
            ) {
            }
        }
        obmeMexChangedObserver?.let {
            EnvironmentFacade.addListener(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing here pairs with adding in onResume, so no listener outlives the visible screen
        // and none is registered twice.
        obmeMexChangedObserver?.let {
            EnvironmentFacade.removeListener(it)
        }
    }

    /**
     * Public accessors that give code outside this class the private loading dialog, the cert
     * status refresh and the login jump.
     */
    fun dialogOf() = dialog

    fun refreshCertStatus() = requestGetUserCertStatus()

    fun onLogoutCompleted() = goToLogin()

    override fun onDestroy() {
        super.onDestroy()
        dialog.dismiss()
    }

    fun initSettingView() {
        ARouter.getInstance().inject(this)
        findViewById<View>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text =
            "设置"
        // The environment row shows only when the default environment is not Production; its label
        // names the current environment, and a click swaps between Production and QA.
        val defaultEnv = EnvironmentFacade.getDefaultEnvironment()
        val currentEnv = EnvironmentFacade.getEnvironment()
        if (defaultEnv == IKEnvironment.Production) {
            findViewById<View>(R.id.user_change_env).visibility = View.GONE
        } else {
            findViewById<View>(R.id.user_change_env).visibility = View.VISIBLE
            findViewById<View>(R.id.user_change_env).findViewById<TextView>(R.id.tv_title).text =
                "当前环境:${currentEnv.getName()}，点击切换环境"
            ViewClickHelper.clicks(
                findViewById<View>(R.id.user_change_env).findViewById<TextView>(R.id.tv_title)
            ).subscribe {
                switchEnvironment(currentEnv)
            }
        }

        ViewClickHelper.clicks(
            findViewById<View>(R.id.include_title).findViewById<View>(R.id.include_iv_back)
        ).subscribe { onBackClick() }

        // Male users never see the beauty row, the greeting row or the city group. Other users
        // fetch the pair-button setting and see the greeting row only when isShowPropsShop is on.
        // The beauty row is hidden in both branches.
        if (ProfilePresenter.getInstance().isMale()) {
            findViewById<View>(R.id.user_1).findViewById<TextView>(R.id.tv_title).text =
                "美颜设置"
            findViewById<View>(R.id.user_1).visibility = View.GONE
            findViewById<View>(R.id.user_9).visibility = View.GONE
            findViewById<Group>(R.id.city_group).visibility = View.GONE
        } else {
            viewModel.queryPairButtonInfo()
            findViewById<Group>(R.id.city_group).visibility = View.VISIBLE
            findViewById<View>(R.id.user_1).visibility = View.GONE
            findViewById<View>(R.id.user_9).visibility =
                if (AppConfig.instance.get(AppConfig.keys.isShowPropsShop, false)) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.user_10).findViewById<TextView>(R.id.tv_title).text = "账号管理"
        findViewById<View>(R.id.user_2).findViewById<TextView>(R.id.tv_title).text = "清理缓存"
        findViewById<View>(R.id.user_5).findViewById<TextView>(R.id.tv_title).text = "黑名单"
        findViewById<View>(R.id.user_3).findViewById<TextView>(R.id.tv_title).text = "检测新版本"
        findViewById<View>(R.id.user_3).findViewById<TextView>(R.id.tv_content).apply {
            // hasNewTask defaults to -1, so an unset key shows the installed version name prefixed
            // with v, and only a positive value shows the new-version hint.
            if (AppConfig.instance.get(AppConfig.keys.hasNewTask, -1) > 0) {
                setTextColor(resources.getColor(R.color.unread_msg_point_color))
                text = "检测到有新版本"
            } else {
                setTextColor(resources.getColor(R.color.color_666666))
                text = "v${AppUtils.getVersionName(this@GSSettingVMActivity)}"
            }
        }
        findViewById<View>(R.id.user_6).findViewById<TextView>(R.id.tv_title).text = "营造绿色网络生态"
        findViewById<View>(R.id.user_7).findViewById<TextView>(R.id.tv_title).text = "平台禁止条例"

        findViewById<View>(R.id.user_6).visibility = View.GONE
        findViewById<View>(R.id.user_7).visibility = View.GONE

        findViewById<View>(R.id.user_8).findViewById<TextView>(R.id.tv_title).text = "实名认证"
        findViewById<View>(R.id.user_8).findViewById<TextView>(R.id.tv_content).textSize =
            13F

        findViewById<View>(R.id.user_9).findViewById<TextView>(R.id.tv_title).text = "打招呼设置"
        findViewById<View>(R.id.user_charge_setting).findViewById<TextView>(R.id.tv_title).text =
            "收费设置"
        findViewById<SwitchButton>(R.id.sb_fate_recommendation).reset(isOpenFade, true)
        findViewById<SwitchButton>(R.id.sb_fate_recommendation).setChecked(isOpenFade)
        // The field is flipped instead of read from isChecked, which relies on one callback per
        // visible change; toggleFateCommendation then sends the new value.
        findViewById<SwitchButton>(R.id.sb_fate_recommendation).setOnCheckedChangeListener { buttonView, isChecked ->
            isOpenFade = !isOpenFade
            toggleFateCommendation(isOpenFade)
        }
        findViewById<SwitchButton>(R.id.match_barSwitch).reset(pairReceived, true)
        findViewById<SwitchButton>(R.id.match_barSwitch).setChecked(pairReceived)
        findViewById<SwitchButton>(R.id.match_barSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            pairReceived = !pairReceived
            togglePairReceived(pairReceived)
        }

        findViewById<SwitchButton>(R.id.sb_city).reset(isOpenCity, true)
        findViewById<SwitchButton>(R.id.sb_city).setChecked(isOpenCity)
        findViewById<SwitchButton>(R.id.sb_city).setOnCheckedChangeListener { buttonView, isChecked ->
            isOpenCity = !isOpenCity
            toggleCityVisible(isOpenCity)
            // The flip has already happened, so this branch runs when the city switch is turned
            // off, and it posts CityVisibleOpenClickEvent on the event bus.
            if (isOpenCity.not()) {
                EventPoster.post(CityVisibleOpenClickEvent())
            }
        }
        val notificationPermission =
            AppConfig.instance.get(AppConfig.keys.openSysMessage, true)
        findViewById<SwitchButton>(R.id.notificationSwitch).reset(notificationPermission, true)
        findViewById<SwitchButton>(R.id.notificationSwitch).setChecked(notificationPermission)
        // The two notification switches write isChecked straight to AppConfig with no server call;
        // both keys default to true.
        findViewById<SwitchButton>(R.id.notificationSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            AppConfig.instance.put(AppConfig.keys.openSysMessage, value = isChecked)
        }
        val commonSwitch = AppConfig.instance.get(AppConfig.keys.openCommonMsg, true)
        findViewById<SwitchButton>(R.id.sb_vibrator).reset(notificationPermission, true)
        findViewById<SwitchButton>(R.id.sb_vibrator).setChecked(commonSwitch)
        findViewById<SwitchButton>(R.id.sb_vibrator).setOnCheckedChangeListener { buttonView, isChecked ->
            AppConfig.instance.put(AppConfig.keys.openCommonMsg, value = isChecked)
        }
        // The stored value is JSON; it defaults to on when missing or unreadable
        var tabBarValue: Any = true
        val tabBarJson = CacheStore.getCachedValue("notification_top_bar_key")
        if (!tabBarJson.isNullOrEmpty()) {
            try {
                tabBarValue = Gson().fromJson(tabBarJson, object : TypeToken<Boolean>() {}.type)
            } catch (_: Exception) {
            }
        }
        val tabBarSwitch = tabBarValue as Boolean
        findViewById<SwitchButton>(R.id.notification_tab_barSwitch).reset(tabBarSwitch, true)
        findViewById<SwitchButton>(R.id.notification_tab_barSwitch).setChecked(tabBarSwitch)
        // Each change is stored as JSON in the expiring cache. Its lifetime is 12 months from now,
        // as computed by month2TimeMillis, and a failed save is only logged.
        findViewById<SwitchButton>(R.id.notification_tab_barSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            val expireTime = CacheStore.month2TimeMillis(12).toLong()
            try {
                CacheStore.saveValue(
                    1,
                    "notification_top_bar_key",
                    Gson().toJson(isChecked),
                    System.currentTimeMillis() + expireTime,
                    null
                )
            } catch (e: Exception) {
                IkLog.error("DbSave", "DbSave save the value:notification_top_bar_key:$isChecked")
            }
        }
        // Fills the clear-cache row with the current total before the click handlers are attached.
        showSize()
        // Each row's click stream from ViewClickHelper is routed to one private handler below.
        ViewClickHelper.clicks(findViewById<View>(R.id.user_charge_setting)).subscribe { onChargeSettingClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_10)).subscribe { onAccountBindClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_1)).subscribe { onBeautySettingClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_2)).subscribe { onDeleteFilesClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_8)).subscribe { onRealNameClick() }
        ViewClickHelper.clicks(findViewById<TextView>(R.id.tv_open_sys_message_des)).subscribe { openSysMessageUrl() }

        ViewClickHelper.clicks(findViewById<View>(R.id.user_9)).subscribe { onAccountClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_invite)).subscribe { onInviteClick() }
        ViewClickHelper.clicks(findViewById<ConstraintLayout>(R.id.click_clean)).subscribe { onCleanClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_3)).subscribe { onCheckUpdateClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_5)).subscribe { onBlacklistClick() }
        // The agreement links are underlined through Html.fromHtml and open their H5 pages from
        // SGConfig.H5.
        findViewById<TextView>(R.id.tv_user_agreement).text = Html.fromHtml("<u>用户协议</u>")
        findViewById<TextView>(R.id.tv_privacy_agreement).text = Html.fromHtml("<u>隐私政策</u>")
        ViewClickHelper.clicks(findViewById<TextView>(R.id.tv_user_agreement)).subscribe {
            onUserAgreementClick()
        }
        ViewClickHelper.clicks(findViewById<TextView>(R.id.tv_privacy_agreement)).subscribe {
            onPrivacyClick()
        }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_6)).subscribe { onEcosystemClick() }
        ViewClickHelper.clicks(findViewById<View>(R.id.user_7)).subscribe { onRulesClick() }
        ViewClickHelper.clicks(findViewById<TextView>(R.id.tv_logout)).subscribe { onLogoutClick() }
        findViewById<TextView>(R.id.tv_release_time).text = "1.0.2_202311171146"
    }

    /**
     * Looks up the optional string resource im_db_mode by name. A missing resource, a failed
     * lookup, null resources or an empty package name all give false, and only the value bare, in
     * any letter case, gives true.
     */
    private fun isForcedToUseBareDb(): Boolean {
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return false
        }
        val identifier = resources.getIdentifier("im_db_mode", "string", packageName)
        if (identifier == 0) { // String resource doesn't exist.
            return false
        }
        var dbMode: String
        dbMode = try {
            resources.getString(identifier)
        } catch (ignored: Resources.NotFoundException) {
            return false
        }
        return dbMode.equals("bare", ignoreCase = true)
    }

    /**
     * A null model cannot update; otherwise UpdateUtils decides from the model's version.
     */
    private fun isCanUpdate(updateModel: GSUpdateModel?): Boolean {
        return if (updateModel == null)
            false
        else
            UpdateUtils.canUpdate(this, updateModel.version)
    }

    /**
     * The invite row follows the remote switch for the user's gender, maleInviteCodeEntrance or
     * femaleInviteCodeEntrance, and each defaults to hidden.
     */
    private fun setInvite() {
        val inviteCodeEntrance =
            AppConfig.instance.get(AppConfig.keys.maleInviteCodeEntrance, false)
        val femaleInviteCodeEntrance =
            AppConfig.instance.get(AppConfig.keys.femaleInviteCodeEntrance, false)
        if (ProfilePresenter.getInstance().isMale()) {
            if (!inviteCodeEntrance) {
                findViewById<View>(R.id.user_invite).visibility = View.GONE
            } else {
                findViewById<View>(R.id.user_invite).visibility = View.VISIBLE
            }
        } else {
            if (!femaleInviteCodeEntrance) {
                findViewById<View>(R.id.user_invite).visibility = View.GONE
            } else {
                findViewById<View>(R.id.user_invite).visibility = View.VISIBLE
            }
        }
        findViewById<View>(R.id.user_invite).findViewById<TextView>(R.id.tv_title).text =
            "邀请码"
    }

    private fun queryInviteInfo() {
        // The empty handler drops network and parse failures silently, and a null result does
        // nothing either.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val result = withContext(Dispatchers.IO) { userApi.getInviterInfo() }
            result?.let {
                if (it.dm_error == 0) {
                    // setInvite runs only on a reply with dm_error 0, so until such a reply
                    // arrives the invite row keeps the visibility given in the layout.
                    setInvite()
                    // inviteInfo is replaced only when the inviter has a nickname, so an earlier
                    // value survives a reply without one.
                    if (it.data != null && !StringUtils.isNullOrEmpty(it.data?.nick)) {
                        inviteInfo = it.data
                    }
                } else {
                    CommonToast.showShort(it.error_msg ?: "")
                }
            }
        }
    }

    /**
     * 获取用户认证状态
     */
    private fun requestGetUserCertStatus() {
        // A failure of the call itself is retried two seconds later on the computation executor,
        // as is an error reply below. The request repeats until a reply with dm_error 0 or a null
        // reply arrives.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            RxExecutors.Computation.delay({ requestGetUserCertStatus() }, 2, TimeUnit.SECONDS)
        }) {
            val result = withContext(Dispatchers.IO) { userApi.getCertStatus() }
            result?.let { response ->
                if (response.dm_error != 0) {
                    // Retry after a short delay when the server reports an error
                    RxExecutors.Computation.delay({ requestGetUserCertStatus() }, 2, TimeUnit.SECONDS)
                } else {
                    response.data?.let { statusData ->
                        val sdkStatus =
                            statusData.cert?.firstOrNull() { it.cert_key == 3 }?.cert_status ?: 0
                        ChatStateHolder.requestCode = sdkStatus
                        var isShowAuthing: Boolean = false
                        // isShowAuthing becomes true if any entry has status 1 or 4. return@loop
                        // only leaves the current lambda call, so later entries are still visited
                        // but cannot change the result.
                        statusData.cert?.forEach loop@{
                            if (it.cert_status == 1 || it.cert_status == 4) {
                                isShowAuthing = true
                                return@loop
                            }
                        }

                        // all_cert_status 2 marks the account as certified and switches
                        // onChargeSettingClick to the real-name path; any other value takes the
                        // row text from isShowAuthing.
                        if (statusData.all_cert_status == 2) {
                            isCert = true
                            findViewById<View>(R.id.user_8)
                                .findViewById<TextView>(R.id.tv_content).text = "已认证"
                            findViewById<View>(R.id.user_8)
                                .findViewById<TextView>(R.id.tv_content)
                                .setTextColor(Color.parseColor("#61B254"))
                        } else {
                            if (isShowAuthing) {
                                findViewById<View>(R.id.user_8)
                                    .findViewById<TextView>(R.id.tv_content).text = "未认证"
                                findViewById<View>(R.id.user_8)
                                    .findViewById<TextView>(R.id.tv_content)
                                    .setTextColor(resources.getColor(R.color.unread_msg_point_color))
                            } else {
                                findViewById<View>(R.id.user_8)
                                    .findViewById<TextView>(R.id.tv_content).text = "审核中"
                                findViewById<View>(R.id.user_8)
                                    .findViewById<TextView>(R.id.tv_content)
                                    .setTextColor(resources.getColor(R.color.color_ff999999))
                            }
                        }
                    }
                }
            }
        }
    }

    fun logout() {
        // The loading dialog is shown and LogoutHelper caching is turned off before the logout
        // request. A failing request goes to login through the exception handler, and an error
        // reply only adds a toast first.
        dialog.show()
        LogoutHelper.cacheEnabled = false
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> goToLogin() }) {
            val result = withContext(Dispatchers.IO) { logoutResult(this@GSSettingVMActivity) }
            if (result != null && result.dm_error != 0) {
                CommonToast.showShort(result.error_msg)
            }
            // 无论是否请求成功--退出登录后执行相关退出操作
            goToLogin()
        }
    }

    private fun goToLogin() {
        // LogoutHelper clears local state first, and then the phone info flow decides how the
        // login page opens. An error opens it without a model, and each emitted model opens it
        // with the converted FenroNia model. The activity finishes from the jump callback, and
        // launchIn stops collecting when lifecycleScope ends.
        LogoutHelper.logout(this)
        FenroNiaUtils.instance.getPhoneInfo()
            .catch { e ->
                IkLog.error("FenroNiaUntils", e.message)
                service.jumpToLogin(this@GSSettingVMActivity) { finish() }
            }
            .onEach { model ->
                service.jumpToLogin(
                    this@GSSettingVMActivity,
                    FenroNiaUtils.instance.getFenroniaModel(model)
                ) { finish() }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Adds the image cache, the audio folder, the xiangyue folder and three app cache directories.
     * A total under 1024 bytes is shown in bytes, under 1 MB in KB, and otherwise in MB, with one
     * decimal rounded up; for example, 1536 bytes gives 1.5KB.
     */
    fun showSize() {
        var imageCacheSize = 0L
        var voiceCacheSize = 0L
        var chatCacheSize = 0L
        var tempCacheSize = 0L
        imageCacheSize = ImageLoadUtils.getCacheSize(this)
        voiceCacheSize = FileUtils.getSize(
            File(
                StorageUtils.getStorageDir().toString() + "/audio/" + FileUtils.audioDirName
            )
        )
        chatCacheSize =
            FileUtils.getSize(File(StorageUtils.getStorageDir().toString() + "/xiangyue/"))
        tempCacheSize = FileUtils.getSize(cacheDir)
        tempCacheSize += FileUtils.getSize(externalCacheDir)
        tempCacheSize += FileUtils.getSize(getExternalFilesDir("Cache"))
        val totalCacheSize = imageCacheSize + voiceCacheSize + chatCacheSize + tempCacheSize
        var value = "0.00B"
        if (totalCacheSize <= 0) {
            value = "0.00B"
        } else {
            // getNumberInstance uses the default locale, so decimal and grouping separators follow
            // the device setting.
            val format = DecimalFormat.getNumberInstance()
            format.maximumFractionDigits = 1
            format.roundingMode = RoundingMode.CEILING
            val kbyte = totalCacheSize / 1024.0f
            // totalCacheSize / 1024 is Long division, so whole kilobytes are taken before dividing
            // by 1024.0. For example, 1,100,000 bytes gives 1074 KB, then 1.0488 MB, shown as
            // 1.1MB after rounding up.
            val mBytes = totalCacheSize / 1024 / 1024.0F
            if (kbyte < 1) {
                value = format.format(totalCacheSize) + "B"
            } else if (kbyte >= 1 && mBytes < 1) {
                value = format.format(kbyte) + "KB"
            } else if (mBytes >= 1) {
                value = format.format(mBytes) + "MB"
            }
        }
        findViewById<View>(R.id.user_2).findViewById<TextView>(R.id.tv_content).text = value
    }

    /**
     * Deletes the contents of the internal cache, external cache and external-files Cache
     * directories, but keeps the directories themselves; the coroutine's empty handler swallows
     * any failure.
     */
    private fun deleteFiles() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            withContext(Dispatchers.IO) {
                FileUtils.getSize(cacheDir)
                cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
                externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
                getExternalFilesDir("Cache")?.listFiles()?.forEach { it.deleteRecursively() }
            }
            // The size is recomputed half a second later on the main handler, after the IO work
            // has returned.
            MainHandler.handler.postDelayed({
                showSize()
            }, 500)
        }
    }

    /**
     * Levels 1, 2 and 3 keep 15, 7 and 3 days of chat history, and 0 or any other value keeps 30
     * days. The cutoff is now minus that span, and it goes to ChatHistoryManager.deleteMoment
     * together with a CacheClearCallback for the level.
     */
    private fun deleteDatabase(level: Int) {
        dialog.show()
        val currentTime = System.currentTimeMillis()
        // The trailing L makes the product a Long. 30*24*60*60 is 2,592,000, and times 1000 it is
        // 2,592,000,000 ms, which is above Int.MAX_VALUE of 2,147,483,647.
        var timestamp: Long = currentTime - 30 * 24 * 60 * 60 * 1000L
        when (level) {
            1 -> {
                timestamp = currentTime - 15 * 24 * 60 * 60 * 1000L
            }

            2 -> {
                timestamp = currentTime - 7 * 24 * 60 * 60 * 1000L
            }

            3 -> {
                timestamp = currentTime - 3 * 24 * 60 * 60 * 1000L
            }

            else -> {

            }
        }
        ChatHistoryManager.getInstance()
            .deleteMoment(timestamp, 1000L, CacheClearCallback(level, this@GSSettingVMActivity))
    }

    private fun toggleCityVisible(isOpen: Boolean) {
        this@GSSettingVMActivity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            isOpenCity = isOpen
            // Kept once the server took it, as the account page does (1 visible, 2 hidden);
            // otherwise the field and the switch go back.
            val result = try {
                withContext(Dispatchers.IO) { userApi.setCityVisible(ToggleCityVisibleRequest(if (isOpen) 1 else 2)) }
            } catch (e: Exception) {
                // Cancellation is rethrown, so leaving the screen is not counted as a failure that
                // would revert the switch; any other exception is treated like a failed reply.
                if (e is CancellationException) throw e
                null
            }
            if (result?.isSuccess() == true) AppConfig.instance.put(AppConfig.keys.openCityVisible, value = isOpen)
            else {
                isOpenCity = !isOpen
                findViewById<SwitchButton>(R.id.sb_city).reset(!isOpen, true)
            }
        }
    }

    private fun toggleFateCommendation(isOpen: Boolean) {
        // An exception from the request ends the coroutine in the empty handler before AppConfig
        // is written.
        this@GSSettingVMActivity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            isOpenFade = isOpen
            // Kept once the server took it (1 on, 0 off).
            val result = withContext(Dispatchers.IO) { userApi.saveFateRecommendation(ToggleFateCommendationRequest(if (isOpen) 1 else 0)) }
            if (result?.isSuccess() == true) AppConfig.instance.put(AppConfig.keys.openFadeRecommendation, value = isOpen)
        }
    }

    private fun togglePairReceived(pairReceived: Boolean) {
        // Stores the new value on the activity and passes it to updatePairReceived inside
        // lifecycleScope; exceptions end in the empty handler.
        this@GSSettingVMActivity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            this@GSSettingVMActivity.pairReceived = pairReceived
            updatePairReceived(pairReceived)
        }
    }

    /**
     * A blank version, or an app version number at or above the release's (both as UpdateUtils
     * compares them), is reported as already up to date.
     */
    fun dealUpdateInfo(gsUpdateModel: GSUpdateModel) {
        val version = gsUpdateModel.version
        if (version.isNullOrBlank()) {
            CommonToast.showShort("当前为最新版本")
            return
        }
        val availableVer = NumberUtils.getAppVersionNumber()
        val lastestVer = NumberUtils.parseVersionDigits(gsUpdateModel.version)
        if (availableVer >= lastestVer) {
            CommonToast.showShort("当前为最新版本")
            return
        }
        // The dialog text prefers desc_html, then title, then a default prompt. Blank button
        // labels fall back to the dialog_cancel and dialog_down strings.
        val content = if (!gsUpdateModel.desc_html.isNullOrEmpty()) {
            gsUpdateModel.desc_html
        } else {
            if (!gsUpdateModel.title.isNullOrEmpty()) {
                gsUpdateModel.title
            } else {
                "发现新版本，是否升级？"
            }
        }
        val canceldesc = if (gsUpdateModel.canceldesc.isNullOrBlank()) { //取消按钮文案
            this.resources.getString(R.string.dialog_cancel)
        } else {
            gsUpdateModel.canceldesc
        }
        val confirmdesc = if (gsUpdateModel.confirmdesc.isNullOrBlank()) { //确认按钮文案
            this.resources.getString(R.string.dialog_down)
        } else {
            gsUpdateModel.confirmdesc
        }
        val newDialog = ApkVersionUpdateDialog.create(
            context = this,
            contentText = content, negativeText = canceldesc, positiveText = confirmdesc,
            negativeListener = UpdateCancelAction(gsUpdateModel),
            positiveListener = UpdateConfirmAction(gsUpdateModel, this))
        // Neither a touch outside nor Back closes the dialog, so the user has to pick one of its
        // two buttons.
        newDialog.setCanceledOnTouchOutside(false)
        newDialog.setCancelable(false)
        // The show-time track event carries the release version.
        EventPoster.track(UpdateApkDialogShowTimeTrack(gsUpdateModel.version))
        this.rmTipsDialog = newDialog
    }

    /**
     * 跳转切换环境
     */
    private fun switchEnvironment(lastEnvironment: IKEnvironment) {
        // Only Production and QA swap with each other; any other current environment leaves the
        // setting as it is.
        if (lastEnvironment == IKEnvironment.Production) {
            EnvironmentFacade.setEnvironment(IKEnvironment.QA)
        } else if (lastEnvironment == IKEnvironment.QA) {
            EnvironmentFacade.setEnvironment(IKEnvironment.Production)
        }
    }

    private fun onBackClick() {
        removeFromStack()
        finish()
    }

    private fun onBeautySettingClick() {
        service.jumpToBeautySetting(this)
    }

    private fun onDeleteFilesClick() {
        deleteFiles()
    }

    private fun onRealNameClick() {
        service.jumpToAuthentication(this) { }
    }

    private fun openSysMessageUrl() {
        service.jumpToAgreement(this, "https://activity.example/2133")
    }

    private fun onAccountClick() {
        // The flag is read once in init, so a change to the stored value takes effect only the
        // next time this activity is created.
        if (isProhibitEditInformation) {
            CommonToast.showShort("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
        } else {
            service.jumpToAccountVerify(this)
        }
    }

    private fun onInviteClick() {
        // With no inviter loaded, an empty name and uid 0 are passed.
        val send_msg = if (inviteInfo == null) "" else inviteInfo?.nick ?: ""
        service.jumpToChatById(send_msg, inviteInfo?.uid ?: 0L)
    }

    private fun onCleanClick() {
        // The bottom sheet maps its three options to levels 0, 1 and 2; cancel does nothing.
        BottomActionDialog(this).setCallBack(object : BottomActionDialog.ActionCallback {
            override fun onLevel1() {
                deleteDatabase(1)
            }

            override fun onLevel2() {
                deleteDatabase(2)
            }

            override fun onLevel0() {
                deleteDatabase(0)
            }

            override fun cancel() {
            }

        }).show()
    }

    private fun onCheckUpdateClick() {
        // A positive downloadState means a download is under way, so a second check is refused.
        // Otherwise the view model's reply comes back through updateModelData into dealUpdateInfo.
        if (ApkDownloader.downloadState > 0) {
            CommonToast.showShort(getString(R.string.server_downloading))
            return
        }
        viewModel.checkUpdate()
    }

    private fun onBlacklistClick() {
        service.jumpToBlacklist()
    }

    private fun onUserAgreementClick() {
        service.jumpToAgreement(this, SGConfig.H5.getUserAgreementUrl())
    }

    private fun onPrivacyClick() {
        service.jumpToAgreement(this, SGConfig.H5.getPrivacyPolicyUrl())
    }

    private fun onEcosystemClick() {
        service.jumpToAgreement(this, SGConfig.H5.getGreenEcologyUrl())
    }

    private fun onRulesClick() {
        service.jumpToAgreement(this, SGConfig.H5.getPlatformRulesUrl())
    }

    private fun onLogoutClick() {
        // Confirming runs LogoutConfirmAction with this activity, and the negative button only
        // dismisses.
        DoubleButtonDialog.showDialog(this,
            content = "确定退出登录?",
            negativeText = "取消",
            negativeListener = DismissDialogAction,
            positiveText = "退出",
            positiveListener = LogoutConfirmAction(this))
    }

    private fun onChargeSettingClick() {
        // isCert comes from the cert status replies, so until one marks the account certified, the
        // charge row opens authentication instead of real-name auth.
        if (isCert) {
            service.jumpToRealNameAuth(this) { }
        } else {
            service.jumpToAuthentication(this) { }
        }
    }

    private fun onAccountBindClick() {
        // Navigates by route path through ARouter, passing no context or extras.
        ARouter.getInstance().build("/setting/account_bind").navigation()
    }

}
