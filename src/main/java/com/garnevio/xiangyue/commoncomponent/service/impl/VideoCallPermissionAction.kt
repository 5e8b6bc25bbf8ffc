/*
 * Captures everything needed to continue a video call and exposes it as a no-argument function, so
 * it can be handed to code expecting a plain callback.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import androidx.fragment.app.FragmentActivity

import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile

/**
 * 权限已获得后继续视频通话跳转
 */

class VideoCallPermissionAction(val activity: FragmentActivity, val callId:String, val pushAddr:String, val pullAddr:String, val peerInfo:GSProfile, val callFrom:Int, val isInvisible:Boolean, val impl: SGJumpServiceImpl):()->Unit{

    override fun invoke() {

        // The call goes through the class name, so the instance impl must be passed along
        // explicitly.
        SGJumpServiceImpl.onVideoCallPermissionGranted(activity, callId, pushAddr, pullAddr, peerInfo, callFrom, isInvisible, impl)

    }

}
