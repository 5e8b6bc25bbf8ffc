/*
 * Fills GSLoginVMActivity.fenroniaModel from the "fenroniaPhone" intent extra when ARouter injects
 * the activity. It also looks up the SerializationService from ARouter but does not use it for
 * this field. When PatchProxy reports the call as supported, nothing else runs.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel

class `GSLoginVMActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(target)
            , this
            , changeQuickRedirect
            , false
            , 6541
            , arrayOf<Class<*>>(Any::class.java)
            , Void::class.java
        )
        if (patchProxyResult.isSupported) {
            return
        }
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a GSLoginVMActivity, or the cast throws. A missing extra leaves
        // fenroniaModel null, which shows only the phone/SMS login.
        val activity = target as GSLoginVMActivity
        activity.fenroniaModel = activity.intent.getSerializableExtra("fenroniaPhone") as FenroniaModel?
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
