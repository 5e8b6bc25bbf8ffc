/*
 * Singleton no-argument callback with an empty body, usable wherever a () -> Unit must be
 * supplied.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import kotlin.jvm.internal.Lambda

object EmptyObserveLambda2 : Lambda<Unit>(0), () -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke() {}
}
