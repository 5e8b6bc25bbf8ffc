package com.garnevio.xiangyue.rmusercomponent.view.like

import com.alibaba.android.arouter.facade.template.ISyringe

/** The route-extra injector ARouter's processor makes for LikeListActivity's @Autowired field. */
public class `LikeListActivity$$ARouter$$Autowired` : ISyringe {
    public override fun inject(target: Any) {
        val substitute = target as LikeListActivity
        substitute.currentPosition = substitute.getIntent().getIntExtra("pageType", substitute.currentPosition)
    }
}
