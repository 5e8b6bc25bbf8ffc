/*
 * Copies the "invite_nick" and "invite_uid" intent extras into a GSUserEnterInviteCodeActivity
 * when ARouter injects it, and keeps each field's current value when its extra is absent.
 */
package com.garnevio.xiangyue.rmusercomponent.view.invite

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `GSUserEnterInviteCodeActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as GSUserEnterInviteCodeActivity).inviteNick = target.intent.extras?.getString("invite_nick", target.inviteNick) ?: target.inviteNick
        target.inviteUid =
            target.intent.getLongExtra(
                "invite_uid",
                target.inviteUid,
            )
    }
}
