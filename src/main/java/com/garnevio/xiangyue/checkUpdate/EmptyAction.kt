/*
 * No-op function object for callbacks that must be supplied but do nothing.
 */
package com.garnevio.xiangyue.checkUpdate

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
