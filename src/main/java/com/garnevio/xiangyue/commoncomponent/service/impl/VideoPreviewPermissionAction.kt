/*
 * Action that captures a FragmentActivity and, when invoked, hands it to
 * SGJumpServiceImpl.onVideoPreviewPermissionGranted.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import androidx.fragment.app.FragmentActivity

/**
 * 声明式 Action：视频预览权限回调
 */
internal class VideoPreviewPermissionAction(
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        SGJumpServiceImpl.onVideoPreviewPermissionGranted(activity)
    }
}
