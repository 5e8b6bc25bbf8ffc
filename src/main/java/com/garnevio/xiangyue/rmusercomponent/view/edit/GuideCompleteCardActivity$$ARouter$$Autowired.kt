package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.alibaba.android.arouter.facade.template.ISyringe

/** The route-extra injector ARouter's processor makes for GuideCompleteCardActivity's @Autowired field. */
public class `GuideCompleteCardActivity$$ARouter$$Autowired` : ISyringe {
    public override fun inject(target: Any) {
        val substitute = target as GuideCompleteCardActivity
        substitute.scene = substitute.getIntent().getStringExtra("scene") ?: substitute.scene
    }
}
