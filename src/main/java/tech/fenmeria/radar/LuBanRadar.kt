/*
 * Entry point for the radar, exposed as a lazily created singleton. On its first init it keeps the
 * application context and sets up the config and detection managers on one shared scheduled
 * executor. Later init calls are ignored. updateAuthStatus switches config refreshing and
 * detection on or off together.
 */
package tech.fenmeria.radar

import android.content.Context
import app.log.IkLog
import app.radar.RadarConfigHelper
import app.radar.RadarUrlProvider
import app.radar.config.RadarConfigManager
import app.radar.detect.RadarDetectManager
import tech.fenmeria.radar.core.exception.LubanRadarException
import tech.fenmeria.radar.core.scheduler.Schedulers
import java.util.concurrent.ScheduledExecutorService

class LuBanRadar private constructor() {

    private var appContext: Context? = null

    /**
     * Throws LubanRadarException until init has set appContext.
     */
    val context: Context
        get() {
            appContext ?: throw LubanRadarException("LuBanRadar未初始化，请先初始化!!!")
            return appContext as Context
        }

    fun init(context: Context) {
        init(context, null)
    }

    fun init(context: Context, config: RadarUrlProvider?) {
        if (appContext != null) {
            IkLog.logInfo(TAG, "LuBanRadar has already been initialized")
            return
        }

        // if there is no app context, use the context as a fallback
        appContext = context.applicationContext ?: context

        // The provider's result is cast here, so an executor that is not a
        // ScheduledExecutorService fails with ClassCastException. Config and detection share this
        // one executor.
        val scheduledExecutor = Schedulers.executorProvider.invoke() as ScheduledExecutorService
        // Without a caller-supplied provider, DefaultConfig takes the host from RadarConfigHelper.
        val cfg = config ?: DefaultConfig()
        RadarConfigManager.getInstance().init(context, scheduledExecutor, cfg)
        RadarDetectManager.getInstance().init(scheduledExecutor)
        // start runs only after both managers have been initialized.
        RadarConfigManager.getInstance().start()
        IkLog.logInfo(TAG, "LuBanRadar is initialized")
    }

    /**
     * Applies the authorization status to config refreshing and detection.
     */
    fun updateAuthStatus(agreeAuth: Boolean) {
        RadarConfigManager.getInstance().setRefreshEnabled(agreeAuth)
        RadarDetectManager.getInstance().isEnabled = agreeAuth
        IkLog.logInfo(TAG, "LuBanRadar updateAuthStatus: " + agreeAuth)
    }

    companion object {


        @JvmStatic
        val instance: LuBanRadar by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LuBanRadar()
        }

        const val TAG = "LuBanRadar"

    }

    private class DefaultConfig : RadarUrlProvider {
        override fun getHost(): String {
            return RadarConfigHelper.readConfigUrl(this)
        }
    }
}
