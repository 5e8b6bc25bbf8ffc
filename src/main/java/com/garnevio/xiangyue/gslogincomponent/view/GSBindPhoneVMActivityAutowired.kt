package com.garnevio.xiangyue.gslogincomponent.view

import com.alibaba.android.arouter.facade.template.ISyringe
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel

// ARouter finds this injector by the class name "<target>$$ARouter$$Autowired": it fills the
// bind page's @Autowired fenroniaPhone (the one-tap number the caller prefetched).
class `GSBindPhoneVMActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val activity = target as GSBindPhoneVMActivity
        activity.fenroniaModel = activity.intent.getSerializableExtra("fenroniaPhone") as FenroniaModel?
    }
}
