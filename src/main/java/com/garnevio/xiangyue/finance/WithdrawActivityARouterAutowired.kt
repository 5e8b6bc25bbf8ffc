/*
 * Copies launch arguments into WithdrawActivity: inject looks up ARouter's serialization service,
 * casts the target and reads the isForInvite and money extras, and each field keeps its current
 * value when its extra is missing.
 */
package com.garnevio.xiangyue.finance

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Fills WithdrawActivity's autowired fields from its intent extras.
class `WithdrawActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        if (PatchProxy.proxy(arrayOf(target), this, changeQuickRedirect, false, 5927, arrayOf(Any::class.java), Void::class.java).isSupported) {
            return
        }
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a WithdrawActivity; a null or any other type makes this cast throw.
        val t = target as WithdrawActivity
        t.isForInvite = t.intent.getBooleanExtra("isForInvite", t.isForInvite)
        // Null extras fall through to the elvis operator, and a missing key returns the default,
        // so an intent without money leaves t.money unchanged.
        t.money = t.intent.extras?.getString("money", t.money) ?: t.money
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
