/*
 * Stateless zero-argument callback that does nothing when called, for places that need a () ->
 * Unit with no action.
 */
package com.garnevio.xiangyue.finance

import com.meituan.robust.ChangeQuickRedirect
import kotlin.jvm.internal.Lambda

object MyWalletNoOpAction : Lambda<kotlin.Unit>(0), () -> Unit {
    @Suppress("UNUSED") // Robust hotfix redirect
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): Unit {}
}
