/*
 * Fills the target FaceVerifyDemoActivity from its launching intent by copying the "cannotFinish"
 * int extra into its field, and first looks up the ARouter serialization service. When the extra
 * is absent, the field's own current value is used as the default, so it stays unchanged.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class `FaceVerifyDemoActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // When a Robust patch reports this call as handled, both lookups are skipped and
        // cannotFinish keeps its current value.
        if (PatchProxy.proxy(arrayOf<Any?>(target), this, changeQuickRedirect, false, 4885, arrayOf<Class<*>>(Any::class.java), Void::class.java).isSupported) {
            return
        }
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as FaceVerifyDemoActivity).cannotFinish = (target as FaceVerifyDemoActivity).getIntent().getIntExtra("cannotFinish", (target as FaceVerifyDemoActivity).cannotFinish)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
