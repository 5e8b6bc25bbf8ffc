/*
 * Stateless singleton zero-argument callback whose invoke does nothing, for places that require a
 * () -> Unit.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import kotlin.jvm.internal.Lambda

object EmptyObserveLambda12 : Lambda<Unit>(0), () -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke() {}
}
