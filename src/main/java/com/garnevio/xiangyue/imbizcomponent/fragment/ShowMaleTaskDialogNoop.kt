/*
 * Zero-argument callback whose invoke does nothing when called.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

internal object ShowMaleTaskDialogNoop : () -> Unit {

    override fun invoke() {
    }
}
