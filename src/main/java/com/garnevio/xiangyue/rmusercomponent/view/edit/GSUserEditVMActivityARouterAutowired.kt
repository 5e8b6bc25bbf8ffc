/*
 * ARouter field injector for GSUserEditVMActivity: inject first fetches the serialization service,
 * then copies the "is_need_check" boolean extra from the activity's intent into isNeedCheck.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter loads this class by its name at runtime
class `GSUserEditVMActivity$$ARouter$$Autowired` : ISyringe {
	@JvmField
	var serializationService : SerializationService? = null

	override fun inject(target : Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		// The cast fails with an exception unless target is a GSUserEditVMActivity.
		val substitute : com.garnevio.xiangyue.rmusercomponent.view.edit.GSUserEditVMActivity = target as com.garnevio.xiangyue.rmusercomponent.view.edit.GSUserEditVMActivity
		// When the intent has no such extra, isNeedCheck keeps its current value, since it is
		// passed as the default.
		substitute.isNeedCheck = substitute.intent.getBooleanExtra("is_need_check", substitute.isNeedCheck)
	}
}
