/*
 * A singleton no-argument callback; invoking it does nothing.
 */
package com.garnevio.xiangyue.videochat.match

object GoRechargeLambda : () -> Unit {
    override fun invoke() {}
}
