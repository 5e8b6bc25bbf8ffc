/*
 * Empty no-argument callback whose invocation has no effect.
 */
package com.garnevio.xiangyue.finance.fragment

import com.meituan.robust.ChangeQuickRedirect

/**
 * @desc:空操作回调
 */
object JumpToFaceCertAction : Function0<Unit> {
    override fun invoke() {
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
