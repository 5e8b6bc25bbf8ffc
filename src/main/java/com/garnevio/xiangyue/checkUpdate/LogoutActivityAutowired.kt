/*
 * Injects LogoutActivity's routed arguments: inject casts the target and copies the "uid" long
 * extra, and keeps the field's current value when the extra is missing.
 */
package com.garnevio.xiangyue.checkUpdate

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the class name "<target>$$ARouter$$Autowired"
open class `LogoutActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    open override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target, or a target of any other type, fails here with a cast exception.
        val substitute = target as LogoutActivity
        substitute.uid = substitute.getIntent().getLongExtra("uid", substitute.uid)
    }
}
