/*
 * Injects route arguments into an ActivityAuthentication: inject looks up the router's
 * SerializationService, casts the target, and copies the "fromWithdraw" intent extra into its
 * field.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter生成的自动注入类
 */
class `ActivityAuthentication$$ARouter$$Autowired`: ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: ActivityAuthentication = target as ActivityAuthentication
        // The field's current value is the fallback, so a missing extra leaves it unchanged (false
        // by default).
        substitute.fromWithdraw = substitute.getIntent().getBooleanExtra("fromWithdraw", substitute.fromWithdraw)
    }
}
