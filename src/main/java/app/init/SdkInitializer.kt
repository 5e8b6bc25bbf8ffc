/*
 * Sets up Matrix tracing at app start. It builds a trace plugin with evil-method, ANR and startup
 * tracing on and FPS and idle-handler tracing off. It registers EvilMethodListener to receive the
 * plugin's issues, then initialises Matrix and starts the plugin.
 */
package app.init

import android.app.Application
import com.tencent.matrix.Matrix
import com.tencent.matrix.trace.TracePlugin
import com.tencent.matrix.trace.config.TraceConfig

object SdkInitializer {
    fun initialize(application: Application) {
        // Issues reported by the trace plugin reach EvilMethodListener through the listener set on
        // this builder.
        val plugin = Matrix.Builder(application).pluginListener(EvilMethodListener(application))
        val tracePlugin = TracePlugin(
            TraceConfig.Builder().dynamicConfig(
                DefaultDynamicConfig()
            )
                .enableFPS(false)
                .enableEvilMethodTrace(true)
                .enableAnrTrace(true)
                .enableStartup(true)
                .enableIdleHandlerTrace(false)
                .splashActivities("com.garnevio.xiangyue.splash.SplashActivity")
                .isDebug(false)
                .isDevEnv(false)
                .build()
        )
        // tracePlugin is added before build() and Matrix.init are called, and it is started only after both.
        plugin.plugin(tracePlugin)
        Matrix.init(plugin.build())
        tracePlugin.start()
    }
}
