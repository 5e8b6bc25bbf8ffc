/*
 * Fills the preview activity's defaultPos from its launching intent when ARouter injects it, after
 * fetching the router's SerializationService.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `GSUserVideoPreviewActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
                SerializationService::class.java)
        val substitute = target as GSUserVideoPreviewActivity
        // The current defaultPos is the fallback, so a missing extra leaves it unchanged, which is
        // 0 by default.
        substitute.defaultPos = substitute.getIntent().getIntExtra("key_default_pos",
                substitute.defaultPos)
    }
}
