/*
 * Stateless singleton lambda that forwards to SGJumpServiceImpl.onMatchingPermissionGranted when
 * invoked.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

/**
 * 声明式 Action：匹配权限回调
 */
internal object MatchingPermissionAction : () -> Unit {
    override fun invoke() {
        SGJumpServiceImpl.onMatchingPermissionGranted()
    }
}
