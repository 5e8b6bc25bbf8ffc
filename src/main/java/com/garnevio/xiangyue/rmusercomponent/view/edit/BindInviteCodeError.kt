/*
 * Prints the given throwable's stack trace; nothing is rethrown or shown.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

suspend fun GSUserEditVMViewModel.bindInviteCodeError(e: Throwable) {
    e.printStackTrace()
}
