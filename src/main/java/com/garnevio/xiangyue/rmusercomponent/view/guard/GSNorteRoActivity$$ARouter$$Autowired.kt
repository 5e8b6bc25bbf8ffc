/*
 * Copies four intent extras into GSNorteRoActivity's fields when ARouter injects it. Each field
 * keeps its current value when its extra is absent.
 */
package com.garnevio.xiangyue.rmusercomponent.view.guard

import com.alibaba.android.arouter.facade.template.ISyringe

/** The route-extra injector ARouter's processor makes for GSNorteRoActivity's @Autowired fields. */
public class `GSNorteRoActivity$$ARouter$$Autowired` : ISyringe {
    public override fun inject(target: Any) {
        val substitute = target as GSNorteRoActivity
        substitute.peerUid = substitute.getIntent().getLongExtra("peerUid", substitute.peerUid)
        // The extra key is "from", but the value is stored in entryFrom.
        substitute.entryFrom = substitute.getIntent().getIntExtra("from", substitute.entryFrom)
        substitute.photo = substitute.getIntent().getStringExtra("photo") ?: substitute.photo
        substitute.nickName = substitute.getIntent().getStringExtra("nickName") ?: substitute.nickName
    }
}
