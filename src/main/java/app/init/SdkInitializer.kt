package app.init

import android.app.Application

object SdkInitializer {
    fun initialize(application: Application) {
        // EvilMethodListener logs only results tagged Trace_EvilMethod.
        val plugin = h.b0.a.b.b_2(application).d(EvilMethodListener(application))
        val tracePlugin = h.b0.a.i.b(
            h.b0.a.i.c.c.b().c(
                DefaultDynamicConfig()
            )
                .h(false)
                .g(true)
                .d(true)
                .k(true)
                .l(false)
                .u("com.garnevio.xiangyue.splash.SplashActivity")
                .n(false)
                .o(false)
                .b()
        )
        // tracePlugin is added before a() and f() are called, and it is started only after both.
        plugin.c(tracePlugin)
        h.b0.a.b.f(plugin.a())
        tracePlugin.start()
    }
}
