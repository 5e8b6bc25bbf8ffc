package com.garnevio.xiangyue

import android.app.Application
import android.content.Context
import app.atom.model.AtomManager
import app.log.IkLog
import app.log.config.LogConfig
import app.meta.ChannelInfo
import app.push2.ResultCallback
import app.serviceinfo.ServiceInfoManager
import com.garnevio.xiangyue.videochat.chat.VideoChatLongGlobalCnnManager
import app.support.AppContext
import app.support.GlobalContext
import app.init.SdkInitializer
import app.launcher.Launcher
import app.push2.ItemListBuilder
import app.threadpool.ThreadPools
import app.push2.LubanCommClient
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.util.PlayMode
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.GSCommonModule
import com.garnevio.xiangyue.commoncomponent.router.AppRoutes
import com.garnevio.xiangyue.gslogincomponent.GSLoginModule
import com.garnevio.xiangyue.repository.GSApiModule
import com.garnevio.xiangyue.videochat.videoChatModule
import com.meituan.robust.Patch
import com.meituan.robust.PatchCallBack
import com.meituan.robust.PatchConfig
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import rx.Scheduler
import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers
import fenronia.callback.AuthCallback
import app.fenronia.FenroniaSdk
import java.util.concurrent.Executor

class RmApplication : Application() {

    companion object {
        private var lastAppCreateRunTime = 0L
        // Local defaults of the rsync timer, used when service info has no value.
        private const val rsyncInterval = 30
        private const val rsyncTimeOut = 10
    }

    private val pushRequestManager by lazy { PushRequestManager(this) }

    @Volatile
    private var sdkStarted = false
    @Volatile
    private var initialized = false
    @Volatile
    private var privacyAgreed = false

    /**
     * Starts what the rest of the app looks up: ARouter's routing and Koin with the app's modules.
     * Only the first call starts them; a call with privacyAgreed also records the consent.
     */
    @Synchronized
    fun initSdk(privacyAgreed: Boolean) {
        if (!sdkStarted) {
            sdkStarted = true
            if (BuildConfig.DEBUG) {
                ARouter.openLog()
                ARouter.openDebug()
            }
            ARouter.init(this)
            AppRoutes.register()
            SdkInitializer.initialize(this)
            startKoin {
                androidContext(this@RmApplication)
                modules(GSCommonModule, GSApiModule, videoChatModule, GSLoginModule)
            }
            VideoChatLongGlobalCnnManager.init()
            // the media proxy the voice and video rows play through (VideoCache: init before any use)
            app.media.VideoCache.getInstance().init(this, getString(R.string.app_name))
        }
        if (privacyAgreed) {
            setPrivacyAgreed(true)
        }
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    /** True once the start-up work run by AppCreateSpeedLauncher has finished. */
    fun isReady(): Boolean = initialized

    fun setPrivacyAgreed(agreed: Boolean) {
        privacyAgreed = agreed
        if (agreed) {
            // Network, logs and log upload start once the consent is given.
            Launcher.getInstance().startSdk(ItemListBuilder())
            // so does the one-tap login SDK on a first start (doWork sets it up on later ones)
            FenroniaSdk.getInstance().init(applicationContext, PublicParams.getCommonParamsWithUid().devId, FlashInitCallback())
        }
    }

    /** The one-tap login SDK reads the device, so it is set up only after the privacy consent. */
    private fun shouldInit(): Boolean =
        privacyAgreed || AppConfig.getInstance().get(AppConfig.keys.hasCheckPrivacy, false)

    /** Reports the play mode in use (PlayMode keeps it; no request of its own exists). */
    private fun sendPlayModeRequst() {
        IkLog.logInfo("Application", "play mode " + PlayMode.mode)
    }

    /** Logs the signed-in user into the long link; LoginListener gets the result. */
    private fun initLongLink() {
        if (ProfilePresenter.getInstance().isLogin()) {
            LubanCommClient.getInstance().start(ProfilePresenter.getInstance().getUid(), LoginListener())
        }
    }

    fun loadWangYi() {
        if (PlayMode.isModeTwo()) {
            //todo 加载网易云信的sdk
        }
    }

    class ThreadPoolDispatchers : RxJavaSchedulersHook() {
        override fun getComputationScheduler(): Scheduler {
            // The cast throws ClassCastException if the pool is not an Executor. getComputationScheduler is backed by
            // the computation pool and getIOScheduler by the IO pool.
            return Schedulers.from(ThreadPools.COMPUTATION_THREAD_POOL.get() as Executor)
        }

        override fun getIOScheduler(): Scheduler {
            return Schedulers.from(ThreadPools.IO_THREAD_POOL.get() as Executor)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // The !! throws NullPointerException on a null base. AppPatchConfig reads this application
        // back through GlobalContext to find the channel.
        GlobalContext.instance.setApplication(base!!)
        AppContext.setContext(base)
    }


    class LogPrinter : IkLog.LogListener {
        override fun beforeLog(priority: Int, tag: String?, vararg args: Any) {}
        override fun afterLog(priority: Int, tag: String?, vararg args: Any) {}
    }

    override fun onCreate() {
        super.onCreate()
        // attachBaseContext could only hand over the base context; the pages look for this application
        AppContext.setContext(this)
        // the pages' animations are parsed from the assets by the shared parser, which needs a context
        com.opensource.svgaplayer.SVGAParser.shareParser().init(this)
        //初始化本地日志
        IkLog.init(this, LogConfig(), LogPrinter())
        if (BuildConfig.DEBUG) {
            // Logging is switched on only in debug builds. Release builds keep IkLog's default.
            IkLog.enabled = true
        }
        // Stamped before doWork, so it marks the start of the create work in wall-clock
        // milliseconds.
        lastAppCreateRunTime = System.currentTimeMillis()
        im.sdk.ImSdk.getInstance().init(this)
        // new IM messages become the in-app message bar over the page on screen
        app.push.ImPushHelper.register()
        // pushed notices (long link or vendor) become system notifications
        app.push2.LubanCommClient.getInstance().setPushChannelListener(com.garnevio.xiangyue.imbizcomponent.notification.ImPushCallback)
        doWork()
        loadWangYi()
    }

    class LoginListener : ResultCallback {
        override fun onResult(code: Int, message: String, json: JSONObject?) {
            // Only code 0 is handled. Every other result code is dropped without a log.
            when (code) {
                0 -> {
                    IkLog.logError("KK", "长链接登录成功")
                }
            }
        }

    }

    class FlashInitCallback() : AuthCallback {
        override fun onError(code: Int, message: String?) {
            // Logs the failure code and message. Nothing is retried.
            IkLog.logError("Application", "闪验初始化失败 $code ,$message")
        }

        override fun onSuccess() {
            IkLog.logError("Application", "闪验初始化：success")
        }

    }


    fun doWork() {

        initSdk(false)

        val publicParams = PublicParams.getCommonParamsWithUid()
        sendPlayModeRequst()
        com.inke.core.watchdog.Handler.init(this.baseContext)
        Launcher.getInstance().init(this)
        // The user SDK (session store, login state) is set up before anything asks whether a user is logged in.
        ProfilePresenter.getInstance().init(this)

        val threadPoolDispatchers = ThreadPoolDispatchers()
        // OnCreateAction calls initSdk(false) first and setInitialized(true) after it, so the flag
        // is set only once that call has returned.
        val onCreate = OnCreateAction(this)
        AppCreateSpeedLauncher.bindDispatchers(threadPoolDispatchers).onCreate(onCreate)

        val rsyncEnable = ServiceInfoManager.getInstance().getValue("kRSyncEnabled").toBoolean()
        // A null from service info falls back to the local default. The same holds for the timeout
        // on the next line.
        val interval = ServiceInfoManager.getInstance().getValue("kRSyncPingSec").toIntOrNull() ?: rsyncInterval
        val timeout = ServiceInfoManager.getInstance().getValue("kRSyncTimeoutSec").toIntOrNull() ?: rsyncTimeOut
        pushRequestManager.rsyncFuncCallByTimer("全量同步启动", rsyncEnable, true)
        pushRequestManager.registAppLifeListener()
        initLongLink()
        // The one-tap login SDK is set up only when shouldInit() allows it. It takes a fresh copy
        // of the public params for the device id.
        if (shouldInit()) {
            // TODO: 请在合适的地方添加展示Auth页面
            val publicParams = PublicParams.getCommonParamsWithUid()
            FenroniaSdk.getInstance().init(this.applicationContext, publicParams.devId, FlashInitCallback())
        }
    }

    /**
     * Runs through AppCreateSpeedLauncher on the dispatchers bound in doWork.
     */
    class OnCreateAction(val application: RmApplication) : Function0<Unit> {
        override fun invoke() {
            application.initSdk(false)
            application.setInitialized(true)

        }

    }

    class AppPatchConfig : PatchConfig {
        override val cc: String
            get() {
                // Any exception from the channel lookup becomes an empty string, so a failing
                // lookup and a blank result both fall back to the atom model's cc.
                return try {
                    ChannelInfo.fromApk(GlobalContext.getApplication()).channelCode
                } catch (e: Exception) {
                    ""
                }.let {
                    if (it.isBlank()) {
                        AtomManager.getInstance().atomModel.cc
                    } else {
                        it
                    }
                }
            }
        override val cv: String
            get() = "DEMOAPP1.0.2_Android"
        override val appName: String
            get() = "demoapp"
        override val queryUrl: String
            get() = if (PlayMode.isModeTwo()) {
                ("https://serviceinfo.test.sdk-host.example/api/andfix/info")
            } else "https://ztapi.app-host.example/api/andfix/info"
        override val flutterLibName: String
            get() = ""
        override val uid: String
            get() {
                ProfilePresenter.getInstance().getUid()
                return ProfilePresenter.getInstance().getUid().toString();
            }
        override val uploadUrl: String
            get() = ServiceInfoManager.getInstance().getUrl("CLIENT_LOG_UPLOAD")
    }

    /**
     * Every callback here only writes a log line at error level and never changes the patch flow.
     * Most stages log just their result flag and drop info and message.
     */
    class PatchStatusLogger : PatchCallBack {

        override fun onPatchStart() {
            IkLog.logError("PatchManager", "onFetchStart")
        }

        override fun onPatchFetched(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchFetched result: " + result)
        }

        override fun onPatchDownload(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchDownload result: " + result)
        }

        override fun onPatchVerify(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchVerify result: " + result)
        }

        override fun onPatchDexPrepare(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchDexPrepare result: " + result)
        }

        override fun onPatchResourcePrepare(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchResourcePrepare result: " + result)
        }

        override fun onPatchSoPrepare(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchSoPrepare result: " + result)
        }

        override fun onPatchDexLoad(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchDexLoad result: " + result)
        }


        override fun onPatchSoLoad(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchSoLoad result: " + result)
        }

        override fun onPatchResourceLoad(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchResourceLoad result: " + result)
        }

        override fun onPatchContinue() {
            IkLog.logError("PatchManager", "onPatchContinue notify wait")
        }

        override fun onPatchApplied(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onPatchApplied notify wait")
        }

        override fun onRollbackStart() {
            IkLog.logError("PatchManager", "onRollbackStart")
        }

        override fun onRollbackDex(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onRollbackDex result: " + result)
        }

        override fun onRollbackSo(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onRollbackSo result: " + result)
        }

        override fun onRollbackResource(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onRollbackResource result: " + result)
        }

        override fun onRollbackApplied(result: Boolean, info: Patch?, message: String?) {
            IkLog.logError("PatchManager", "onRollbackApplied result: " + result)
        }

        override fun onApkUpdate(apkPath: String) {
            IkLog.logError("PatchManager", "onApkUpdate apkPath: " + apkPath)
        }

        override fun onLogging(log: String) {
            IkLog.logError("PatchManager", "onLogging: " + log)
        }
    }

}
