package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.alibaba.android.arouter.facade.template.ISyringe

/** The route-extra injector ARouter's processor makes for CheckNameAndIdActivity's @Autowired field. */
public class `CheckNameAndIdActivity$$ARouter$$Autowired` : ISyringe {
    public override fun inject(target: Any) {
        val substitute = target as CheckNameAndIdActivity
        substitute.cannotFinish = substitute.getIntent().getIntExtra("cannotFinish", substitute.cannotFinish)
    }
}
