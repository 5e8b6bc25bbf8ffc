/*
 * Receives the phone-info lookup result and, on failure or on a non-null success, navigates to the
 * bind page through impl.jumpToBind with the same activity and 0.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import androidx.fragment.app.FragmentActivity

import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils

import app.log.IkLog

import tech.fenmeria.fenronia.listener.NwPhoneInfoListener

import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

/**
 * 闪验预取号结果, 跳转绑定手机页
 */

class VideoCallPhoneInfoListener(val impl: SGJumpServiceImpl, val activity: FragmentActivity):NwPhoneInfoListener{
    override fun onFailed(code: Int, message: String?) {

        // Failure is logged, then binding still proceeds, just without a prefetched model.
        IkLog.logError("闪验绑定手机预取号", "闪验初始化失败 $code ,$message")

        impl.jumpToBind(activity,0){

        }

    }

    override fun onSuccess(model: FenroNiaPhoneModel?) {

        // A null model on success skips navigation entirely, unlike the failure path.
        model?.let {

            IkLog.logError("闪验绑定手机预取号", "闪验取号成功" )

            // The SDK model is passed as converted by FenroNiaUtils.getFenroniaModel; the trailing
            // lambda is empty.
            impl.jumpToBind(activity,0,FenroNiaUtils.getFenroniaModel(it)){

            }

        }

    }
}
