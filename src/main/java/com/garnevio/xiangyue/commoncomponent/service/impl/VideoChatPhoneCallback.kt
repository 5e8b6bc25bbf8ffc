/*
 * Receives the phone-number prefetch result and, on either outcome, opens binding through
 * router.jumpToBind for the held activity. Success converts the model with
 * FenroNiaUtils.getFenroniaModel and passes VideoChatSuccessAction. Failure logs the code and
 * message, then passes null with VideoChatFailedAction.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import android.app.Activity
import app.log.IkLog
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import tech.fenmeria.fenronia.listener.NwPhoneInfoListener
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

private const val TAG_VERIFICATION = "闪验绑定手机预取号"

internal class VideoChatPhoneCallback(
    private val router: SGJumpServiceImpl,
    private val activity: Activity
) : NwPhoneInfoListener {
    override fun onSuccess(model: FenroNiaPhoneModel?) {
        // A null model returns early, so no bind jump happens at all.
        if (model == null) return
        IkLog.logError(TAG_VERIFICATION, "闪验取号成功")
        router.jumpToBind(activity, 0, FenroNiaUtils.getFenroniaModel(model),VideoChatSuccessAction)
    }

    override fun onFailed(code: Int, message: String?) {
        IkLog.logError(TAG_VERIFICATION, "闪验初始化失败 $code ,$message")
        router.jumpToBind(activity, 0, null,VideoChatFailedAction)
    }
}
