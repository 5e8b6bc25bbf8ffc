/*
 * Sets GSVideoListActivity's defaultPos from the launching intent's int extra, keeping the field's
 * current value when that extra is absent.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.video

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GSVideoListActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as GSVideoListActivity

        // An extra of 2 sets defaultPos to 2; a missing extra leaves the existing value, which
        // starts at 0.
        substitute.defaultPos = substitute.intent.getIntExtra("key_default_pos", substitute.defaultPos)
    }

}
