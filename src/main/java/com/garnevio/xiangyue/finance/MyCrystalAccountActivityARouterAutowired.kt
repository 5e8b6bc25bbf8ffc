/*
 * Copies the intent's "type", "pageType", "isForInvite" and "money" extras onto the matching
 * fields of MyCrystalAccountActivity. Each field keeps its current value when its extra is absent.
 */
package com.garnevio.xiangyue.finance

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyCrystalAccountActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyCrystalAccountActivity
        substitute.type = substitute.getIntent().getIntExtra("type", substitute.type)
        substitute.pageType = substitute.getIntent().getIntExtra("pageType", substitute.pageType)
        substitute.isForInvite = substitute.getIntent().getBooleanExtra("isForInvite", substitute.isForInvite)
        // "money" is read only when the extras Bundle is non-null, and getString's default keeps
        // the current value when the key is missing.
        substitute.money = if (substitute.getIntent().extras == null) substitute.money else substitute.getIntent().extras!!.getString("money", substitute.money)
    }
}
