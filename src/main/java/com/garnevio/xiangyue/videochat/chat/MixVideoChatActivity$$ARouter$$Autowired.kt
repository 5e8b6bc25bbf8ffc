/*
 * ARouter injector for MixVideoChatActivity that copies the serialized call parameters from the
 * activity's intent into its videoChatParams field. Those parameters are what the hang-up actions
 * and the reward fetch read.
 */
package com.garnevio.xiangyue.videochat.chat

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams

/**
 * desc: 使用 ARouter 的注入 Chat 参数逻辑
 */
class `MixVideoChatActivity$$ARouter$$Autowired` : ISyringe {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        if (PatchProxy.proxy(arrayOf(target), this, changeQuickRedirect, false, 428, arrayOf(Object::class.java), Void::class.java).isSupported) {
            return
        }
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws when target is not a MixVideoChatActivity, null included, so inject must
        // only be given that activity.
        val substitute = target as MixVideoChatActivity

        // A missing extra leaves videoChatParams null; an extra of another type throws here.
        substitute.videoChatParams = substitute.intent.getSerializableExtra("chat_params") as VideoChatParams?
    }
}
