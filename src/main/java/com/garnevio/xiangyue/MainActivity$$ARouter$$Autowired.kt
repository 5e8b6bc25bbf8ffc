/*
 * ARouter injector for MainActivity. inject first looks up the SerializationService through
 * ARouter. It then copies the "link_url" intent extra into linkUrl, keeping the current value when
 * the intent has no extras or no such key.
 */
package com.garnevio.xiangyue

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class `MainActivity$$ARouter$$Autowired` : ISyringe {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        if (PatchProxy.proxy(arrayOf(target), this, changeQuickRedirect, false, 10855, arrayOf(Any::class.java), Void::class.java).isSupported) {
            return
        }
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if the target is not a MainActivity.
        val substitute = target as MainActivity
        // A null Bundle leaves linkUrl unchanged, and getString falls back to the current linkUrl
        // when the key is absent.
        substitute.linkUrl = substitute.getIntent().getExtras().let({ if (it == null) substitute.linkUrl else substitute.getIntent().getExtras()!!.getString("link_url", substitute.linkUrl) })
    }
}
