/*
 * Fills SplashActivity fields from its launch intent when ARouter's autowiring calls inject. It
 * looks up the SerializationService, then copies the link_url extra into the activity's link. The
 * object passed in must be a SplashActivity; any other type fails the cast with
 * ClassCastException.
 */
package com.garnevio.xiangyue.splash

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// ARouter finds this class by its name at runtime.
class `SplashActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        if (!PatchProxy.proxy(
                arrayOf(`object`),
                this,
                changeQuickRedirect,
                false,
                10856,
                arrayOf(Any::class.java),
                Void::class.java
            ).isSupported
        ) {
            serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
            val substitute = `object` as SplashActivity
            // With no extras the current link stays. With extras but no link_url key, getString
            // returns the default, which is again the current link. Only an actual link_url extra
            // replaces the link.
            substitute.link = if (substitute.intent.extras == null) substitute.link else (substitute.intent.extras
                ?: throw NullPointerException()).getString(
                "link_url",
                substitute.link
            )
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
