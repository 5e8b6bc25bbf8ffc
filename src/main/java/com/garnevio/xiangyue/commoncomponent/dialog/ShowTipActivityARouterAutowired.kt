/*
 * Copies the "showtips" string extra from the activity's intent into tipText, and keeps the
 * current value when there are no extras or no such key. ShowTipActivity calls it through
 * ARouter's inject.
 */
package com.garnevio.xiangyue.commoncomponent.dialog

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ShowTipActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ShowTipActivity
        substitute.tipText = substitute.intent.extras.run { if (this == null) substitute.tipText else this.getString("showtips", substitute.tipText) }
    }

}
